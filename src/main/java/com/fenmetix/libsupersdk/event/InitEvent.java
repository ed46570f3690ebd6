/*
 * Only the context is stored; the string and object maps stay empty.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

public class InitEvent extends BaseEvent {
    public InitEvent(Context context) {
        super(context);
    }
}
