package com.fenmetix.library.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionHandle {
    /**
     * Permissions the SDK does not ask for; they count as consented.
     */
    private static final Set<String> IGNORED = new HashSet<>();

    public static void ignorePermissionRequest(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            IGNORED.add(permission);
        }
    }

    /**
     * Returns the permissions not yet granted (ignored ones left out); empty = all granted.
     */
    public static List<String> isPermissionConsented(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (IGNORED.contains(permission)) continue;
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Opens this app's system settings page; the return comes back as onActivityResult with
     * requestCode.
     */
    public static void gotoPermissionSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
