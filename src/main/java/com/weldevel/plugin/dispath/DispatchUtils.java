/*
 * Routes resource dispatch requests by channel code and reports their results.
 * TryFindResourceAndCopy picks the per-channel handler, which starts the copy. When the copy task
 * finishes it calls NotifyDispatchResult, which lets that channel's handler react and then sends
 * the code###message string to the Unity object PlatformSDKCallBack. NotifyDispatchOver is a
 * separate step that reaches a handler only for the HUAWEI code.
 */
package com.weldevel.plugin.dispath;

import android.content.Context;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;
import com.weldevel.plugin.dispath.huawei.HuaweiDispatch;
import com.weldevel.plugin.dispath.oppo.OppoDispatch;
import com.weldevel.plugin.dispath.vivo.VivoDispath;
import com.weldevel.plugin.dispath.xiaomi.XiaomiDispath;

import java.io.File;

public class DispatchUtils {

    // 判断内置存储的状态
    public static String getSDPath() {
        // Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise it
        // returns an empty string.
        File sdDir = null;
        boolean sdCardMounted = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardMounted) {
            sdDir = Environment.getExternalStorageDirectory();
            return sdDir.toString();
        } else {
            return "";
        }
    }

    /**
     * These are the channel codes matched by both switches below; any other code takes the default
     * path.
     */
    public static final String OPPO = "AND0033";
    public static final String VIVO = "AND0041";
    public static final String HUAWEI = "AND0013";
    public static final String XIAOMI = "AND0043";
    /**
     * Always returns 0, because the outcome arrives later through NotifyDispatchResult. Even an
     * unknown channel is reported that way, as "-1###channel Error", rather than through the
     * return value.
     */
    public static int TryFindResourceAndCopy(Context context, String channel, String bundleid, String md5, String targetPath) {

        switch (channel) {
            case OPPO:
                OppoDispatch.TryFindResourceAndCopy(context,bundleid,md5,targetPath);
                break;
            case VIVO:
                VivoDispath.TryFindResourceAndCopy(context,bundleid,md5,targetPath);
                break;
            case HUAWEI:
                HuaweiDispatch.TryFindResourceAndCopy(context,bundleid,md5,targetPath);
                break;
            case XIAOMI:
                XiaomiDispath.TryFindResourceAndCopy(context,bundleid,md5,targetPath);
                break;
            default:
                NotifyDispatchResult(context,channel,false,"channel Error" ,"-1###channel Error");
                break;
        }
        return 0;
    }

    public static void NotifyDispatchResult(Context context,String channel ,boolean success ,String message ,String unityMessage)
    {
        try {
            // The channel code is first mapped to an index, and the index then selects the
            // handler. A code outside the four leaves the index at -1, so no handler is called but
            // Unity is still notified.
            int channelIndex = -1;
            switch (channel)
            {
                case OPPO:
                    channelIndex = 0;
                    break;
                case XIAOMI:
                    channelIndex = 1;
                    break;
                case VIVO:
                    channelIndex = 2;
                    break;
                case HUAWEI:
                    channelIndex = 3;
                    break;

            }
            switch (channelIndex) {
                case 0:
                    OppoDispatch.NotifyDispatch(context, success, message);
                    break;
                case 1:
                    XiaomiDispath.NotifyDispatch(context, success, message);
                    break;
                case 2:
                    // The VIVO handler receives only the success flag, not the message.
                    VivoDispath.NotifyDispatchOver(context, success);
                    break;
                case 3:
                    HuaweiDispatch.NotifyDispatch(context, success, message);
                    break;
            }
        }
        catch (Exception e)
        {
            // A handler failure is only logged, so the Unity message below is still sent.
            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage("PlatformSDKCallBack","GetDispatchResResult",unityMessage);
    }

    /**
     * Only the HUAWEI code leads to a call; the other three codes and any unknown code do nothing.
     */
    public static void NotifyDispatchOver(Context context,String channel ,boolean success)
    {
        try
        {
            switch (channel) {
                case XIAOMI:
                    break;
                case OPPO:
                    break;
                case VIVO:
                    break;
                case HUAWEI:
                    HuaweiDispatch.NotifyDispatchOver(context, success);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
