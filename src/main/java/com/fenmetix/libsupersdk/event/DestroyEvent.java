/*
 * Carries just the given context; no data entries are set here.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class DestroyEvent extends BaseEvent {
    public DestroyEvent(Context context) {
        super(context);
    }
}
