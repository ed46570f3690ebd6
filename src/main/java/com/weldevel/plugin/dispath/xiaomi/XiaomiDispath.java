package com.weldevel.plugin.dispath.xiaomi;

import android.content.Context;
import android.util.Log;

import com.weldevel.plugin.dispath.CopyTaskByResolver;
import com.weldevel.plugin.dispath.DispatchUtils;

/**
 * The Xiaomi channel: its resources are copied from the download folder (CopyTaskByResolver); the
 * channel has no report to receive, so results are only logged here.
 */
public class XiaomiDispath {

    public static int TryFindResourceAndCopy(Context context, String bundleid, String md5, String targetPath) {
        return CopyTaskByResolver.copyFromDownloads(context, DispatchUtils.XIAOMI, bundleid, md5, targetPath);
    }

    public static void NotifyDispatch(Context context, boolean success, String message) {
        Log.d("YSS", "Xiaomi TryFindResourceAndCopy end: " + success + " " + message);
    }
}
