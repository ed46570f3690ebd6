/*
 * Converts density-independent pixels to pixels by passing the value straight to
 * ResourceUtil.dpToPx.
 */
package com.fenmetix.libopensdk.util;

import android.content.Context;

public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        return ResourceUtil.dpToPx(context, dpValue);
    }
}
