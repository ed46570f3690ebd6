/*
 * Carries the passed context and nothing else until setData adds entries.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class LoginEvent extends BaseEvent {
    public LoginEvent(Context context) {
        super(context);
    }
}
