/*
 * Keeps the given context, with no string or object data set.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class StartEvent extends BaseEvent {
    public StartEvent(Context context) {
        super(context);
    }
}
