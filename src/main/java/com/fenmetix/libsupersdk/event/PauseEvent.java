/*
 * A bare event with the given context and no data entries.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class PauseEvent extends BaseEvent {
    public PauseEvent(Context context) {
        super(context);
    }
}
