/*
 * Having its own class lets a bus handler take PayActivity's results without receiving the other
 * activity results.
 */
package com.fenmetix.libopensdk.event;

import android.content.Intent;

/**
 * An activity result received by PayActivity.
 */
public class PayActivityResultEvent extends BaseActivityResultEvent {
    public PayActivityResultEvent(int requestCode, int resultCode, Intent intent) {
        super(requestCode, resultCode, intent);
    }
}
