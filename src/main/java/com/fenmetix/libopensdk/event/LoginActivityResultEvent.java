package com.fenmetix.libopensdk.event;

import android.content.Intent;

/**
 * An activity result received by a login screen.
 */
public class LoginActivityResultEvent extends BaseActivityResultEvent {
    public LoginActivityResultEvent(int requestCode, int resultCode, Intent intent) {
        super(requestCode, resultCode, intent);
    }
}
