/*
 * Routes SuperSDK logging through one switch: each d and e call writes to Android's log only while
 * logSwitch is true, so nothing is logged before it is turned on.
 */
package com.fenmetix.libsupersdk.util;

import android.util.Log;

public class LogUtil {
    /**
     * It is public and mutable, so changing it retags every later call that takes no tag of its
     * own.
     */
    public static String TAG = "SuperSDK";
    /**
     * Off by default; DataManager.init turns it on from meta-data SSDK_DEBUG.
     */
    private static boolean logSwitch;

    public static void setDebug(boolean debug) {
        logSwitch = debug;
    }

    public static boolean isDebug() {
        return logSwitch;
    }

    public static void d(String msg) {
        if (logSwitch) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (logSwitch) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        if (logSwitch) {
            Log.e(TAG, msg);
        }
    }

    public static void e(Throwable e) {
        if (logSwitch) {
            Log.e(TAG, "", e);
        }
    }
}
