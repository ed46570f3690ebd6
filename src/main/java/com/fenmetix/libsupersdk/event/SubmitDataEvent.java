/*
 * Copies the game's string map into data at construction; null gives an empty map.
 */
package com.fenmetix.libsupersdk.event;

import android.content.Context;

import java.util.Map;

public class SubmitDataEvent extends BaseEvent {
    public SubmitDataEvent(Context context, Map<String, String> data) {
        super(context, data);
    }
}
