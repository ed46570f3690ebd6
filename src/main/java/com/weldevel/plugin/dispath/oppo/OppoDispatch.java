package com.weldevel.plugin.dispath.oppo;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.weldevel.plugin.dispath.CopyTaskByResolver;
import com.weldevel.plugin.dispath.DispatchUtils;

import java.io.File;

/**
 * Copies a pre-downloaded resource from the channel's download folder
 * (getSDPath() + "/Download/gameresource/" + package name + "/" + bundleid) through the content
 * resolver. The channel has no report to receive, so results are only logged here.
 */
public class OppoDispatch {

    public static int TryFindResourceAndCopy(Context context, String bundleid, String md5, String targetPath) {
        try {
            File from = new File(DispatchUtils.getSDPath() + "/Download/gameresource/"
                    + context.getPackageName() + "/" + bundleid);
            new CopyTaskByResolver(context, DispatchUtils.OPPO)
                    .execute(Uri.fromFile(from).toString(), targetPath, bundleid, md5);
        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("PlatformSDKCallBack", "GetDispatchResResult", "Java Exception");
            return -1;
        }
        return 0;
    }

    public static void NotifyDispatch(Context context, boolean success, String message) {
        Log.d("YSS", "Oppo TryFindResourceAndCopy end: " + success + " " + message);
    }
}
