package com.fenmetix.libsupersdk.util;

import android.content.Context;

/**
 * Same as com.fenmetix.libopensdk.util.AndroidUtil for the members SuperSDK uses.
 */
public class AndroidUtil {
    /**
     * The meta-data value as text, "" when missing.
     */
    public static String getAppMetaData(Context context, String key) {
        return com.fenmetix.libopensdk.util.AndroidUtil.getAppMetaData(context, key);
    }

    /**
     * The application label.
     */
    public static String getAppName(Context context) {
        return com.fenmetix.libopensdk.util.AndroidUtil.getAppName(context);
    }
}
