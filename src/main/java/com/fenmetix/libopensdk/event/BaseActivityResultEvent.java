package com.fenmetix.libopensdk.event;

import android.content.Context;
import android.content.Intent;

/**
 * onActivityResult arguments forwarded on the bus, with the activity that received them.
 * Abstract, so a subscriber of one result event does not also get the others.
 */
public abstract class BaseActivityResultEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent intent;
    private Context context;

    public BaseActivityResultEvent(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getIntent() {
        return intent;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
