package com.fenmetix.libopensdk.event;

import android.content.Context;

/**
 * The SDK is set up (posted by OpenSDKWrapper.onCreate); context is the Application.
 */
public class CreateEvent {
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
