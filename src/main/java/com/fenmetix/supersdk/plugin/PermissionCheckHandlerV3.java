package com.fenmetix.supersdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, across launches, which permissions the game has already asked for
 * (SharedPreferences "supersdk_permission_request"). No public no-argument constructor, so the
 * plugin scan of this package does not make it a plugin.
 */
public class PermissionCheckHandlerV3 {
    private static final String PREFS = "supersdk_permission_request";
    private static PermissionCheckHandlerV3 instance;

    private final SharedPreferences prefs;

    private PermissionCheckHandlerV3(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * null when activity is null.
     */
    public static synchronized PermissionCheckHandlerV3 getInstance(Activity activity) {
        if (instance == null && activity != null) {
            instance = new PermissionCheckHandlerV3(activity.getApplicationContext());
        }
        return instance;
    }

    public void setPermissionRequestState(boolean requested, String[] permissions) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, requested);
        }
        editor.apply();
    }

    public boolean getPermissionRequestState(String permission) {
        return prefs.getBoolean(permission, false);
    }
}
