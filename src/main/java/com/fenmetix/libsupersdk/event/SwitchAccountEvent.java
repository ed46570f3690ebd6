/*
 * Carries the given context only; the constructor puts no data in.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class SwitchAccountEvent extends BaseEvent {
    public SwitchAccountEvent(Context context) {
        super(context);
    }
}
