/*
 * Stores the context passed in; no data is attached at construction.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class RestartEvent extends BaseEvent {
    public RestartEvent(Context context) {
        super(context);
    }
}
