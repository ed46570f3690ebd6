// Stands in for Firebase's app object (com.google.firebase.FirebaseApp): the default app, made from the app's google_app_id.
package com.google.firebase;

import android.content.Context;

import com.google.android.gms.common.internal.StringResourceValueReader;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;
    private final String applicationId;

    private FirebaseApp(Context applicationContext, String applicationId) {
        this.applicationContext = applicationContext;
        this.applicationId = applicationId;
    }

    /** The default app; null when the app's resources hold no google_app_id. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        String appId = new StringResourceValueReader(context).getString("google_app_id");
        if (appId == null || appId.isEmpty()) {
            return null;
        }
        Context app = context.getApplicationContext();
        // A default app whose application context differs is replaced here, while Firebase keeps
        // and returns the first default app.
        if (defaultApp == null || defaultApp.applicationContext != app) {
            defaultApp = new FirebaseApp(app, appId);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
