/*
 * Context-only event; its data and object data maps begin empty.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class ResumeEvent extends BaseEvent {
    public ResumeEvent(Context context) {
        super(context);
    }
}
