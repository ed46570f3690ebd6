package com.fenmetix.libopensdk.event;

import android.content.Context;

/**
 * Asks the real-name plugin to open its page; force makes it mandatory.
 */
public class RealNameEvent {
    public boolean force;
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
