/*
 * Holds only the given context; both data maps start out empty.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class CreateEvent extends BaseEvent {
    public CreateEvent(Context context) {
        super(context);
    }
}
