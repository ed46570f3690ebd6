/*
 * Carries the host Application handed in at construction; the final field keeps that same
 * reference for the event's life.
 */
package com.fenmetix.libsupersdk.appevent;

import android.app.Application;

/**
 * Posted by the host Application's onCreate.
 */
public class AppCreateEvent {
    private final Application application;

    public AppCreateEvent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
