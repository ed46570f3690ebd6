/*
 * Copies the given string map into its data; null leaves it empty.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

import java.util.Map;

public class ExtendEvent extends BaseEvent {
    public ExtendEvent(Context context, Map<String, String> data) {
        super(context, data);
    }
}
