package com.weldevel.plugin.dispath.vivo;

import android.content.Context;
import android.util.Log;

import com.weldevel.plugin.dispath.CopyTaskByResolver;
import com.weldevel.plugin.dispath.DispatchUtils;

/**
 * The Vivo channel: its resources are copied from the download folder (CopyTaskByResolver); the
 * channel has no report to receive, so results are only logged here.
 */
public class VivoDispath {

    public static int TryFindResourceAndCopy(Context context, String bundleid, String md5, String targetPath) {
        return CopyTaskByResolver.copyFromDownloads(context, DispatchUtils.VIVO, bundleid, md5, targetPath);
    }

    public static void NotifyDispatchOver(Context context, boolean success) {
        Log.d("YSS", "Vivo NotifyDispatchOver : " + success);
    }
}
