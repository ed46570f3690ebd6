package com.fenmetix.libopensdk.event;

import android.content.Intent;

/**
 * An activity result of the game's activity (posted by OpenSDKWrapper).
 */
public class ActivityResultEvent extends BaseActivityResultEvent {
    public ActivityResultEvent(int requestCode, int resultCode, Intent intent) {
        super(requestCode, resultCode, intent);
    }
}
