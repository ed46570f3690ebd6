/*
 * Wraps the given context alone, leaving data and object data empty.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class EnterPlatformEvent extends BaseEvent {
    public EnterPlatformEvent(Context context) {
        super(context);
    }
}
