/*
 * Context-only event; the constructor attaches no data entries at all.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class StopEvent extends BaseEvent {
    public StopEvent(Context context) {
        super(context);
    }
}
