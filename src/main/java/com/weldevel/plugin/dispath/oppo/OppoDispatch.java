package com.weldevel.plugin.dispath.oppo;

import android.content.Context;
import android.util.Log;

import com.weldevel.plugin.dispath.CopyTaskByResolver;
import com.weldevel.plugin.dispath.DispatchUtils;

/**
 * The Oppo channel: its resources are copied from the download folder (CopyTaskByResolver); the
 * channel has no report to receive, so results are only logged here.
 */
public class OppoDispatch {

    public static int TryFindResourceAndCopy(Context context, String bundleid, String md5, String targetPath) {
        return CopyTaskByResolver.copyFromDownloads(context, DispatchUtils.OPPO, bundleid, md5, targetPath);
    }

    public static void NotifyDispatch(Context context, boolean success, String message) {
        Log.d("YSS", "Oppo TryFindResourceAndCopy end: " + success + " " + message);
    }
}
