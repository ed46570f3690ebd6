/*
 * Writes Android log lines under one shared TAG. Output appears only while logSwitch is true; it
 * starts false, so nothing is logged until setDebug(true).
 */
package com.fenmetix.libopensdk.util;

import android.util.Log;

public class LogUtil {
    public static String TAG = "opensdk";
    public static boolean logSwitch;

    public static void setDebug(boolean logFlag) {
        logSwitch = logFlag;
    }

    public static void d(String msg) {
        if (logSwitch) {
            Log.d(TAG, msg);
        }
    }


    public static void e(String msg) {
        if (logSwitch) {
            Log.e(TAG, msg);
        }
    }

    public static void e(Exception e) {
        if (logSwitch) {
            Log.e(TAG, "", e);
        }
    }

    public static void e(Throwable e) {
        if (logSwitch) {
            Log.e(TAG, "", e);
        }
    }


    public static void e(String msg, Exception e) {
        if (logSwitch) {
            Log.e(TAG, msg, e);
        }
    }

}
