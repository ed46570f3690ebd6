/*
 * Handles the HUAWEI channel by signalling the start and end of a resource copy to the content
 * provider at PROVIDER_URI, then reporting the final outcome to it. TryFindResourceAndCopy sends
 * BEGIN and starts a CopyTaskByFile. That task's completion passes through
 * DispatchUtils.NotifyDispatchResult to NotifyDispatch, which sends END. NotifyDispatchOver,
 * reached through DispatchUtils.NotifyDispatchOver, submits the result as 0 or 1. Provider calls
 * go through ContentResolver.call and return the reply's returnCode, or -1 when the context is
 * null, the provider returns nothing or the call throws.
 */
package com.weldevel.plugin.dispath.huawei;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.weldevel.plugin.dispath.CopyTaskByFile;
import com.weldevel.plugin.dispath.DispatchUtils;

public class HuaweiDispatch {
    private static final String PROVIDER_URI = "content://com.huawei.appgallery.game.CONTENT_URI";
    private static final String PROVIDER_RETURN_CODE = "returnCode";
    private static final String PROVIDER_RESULT = "result";
    private static final String PROVIDER_METHOD_SUBMITRESACTION = "submitResAction";
    private static final String PROVIDER_METHOD_SUBMITUPDATERESULT = "submitUpdateResult";
    private static final int DEFAULT_VALUE = -1;

    private static Context context;
    private static String packageName = "com.weldevel.gqdfzz.huawei";
    /**
     * Source folder under the storage root. The full path is getSDPath() +
     * "/Download/gameresource/" + packageName + "/" + bundleid.
     */
    private static String fromFile = "/Download/gameresource/"+ packageName +"/";

    public static int TryFindResourceAndCopy(Context context, String bundleid,  String md5,String targetPath){

        try
        {
            HuaweiDispatch.context = context;

            String[] params = new String[4];

            // For bundleid "res1" the source is getSDPath() + "/Download/gameresource/" +
            // packageName + "/res1". It must be a plain path because CopyTaskByFile opens it as a
            // File.
            params[0] = DispatchUtils.getSDPath() + fromFile + bundleid;
            params[1] = targetPath;
            params[2] = bundleid;
            params[3] = md5;

            // BEGIN is sent before the copy starts, and its return code is only logged, so a
            // provider failure (-1) does not stop the copy.
            int result = submitResAction(context,"BEGIN");
            Log.d("YSS", "Huawei TryFindResourceAndCopy start: " +result);

            // Passing the HUAWEI code makes the task's completion route back to NotifyDispatch in
            // this class.
            CopyTaskByFile task = new CopyTaskByFile(context,DispatchUtils.HUAWEI);
            task.execute(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // If building the request or starting the task throws, Unity gets "Java Exception"
            // directly, because no task will report back.
            UnityPlayer.UnitySendMessage("PlatformSDKCallBack","GetDispatchResResult","Java Exception");

            return DEFAULT_VALUE;
        }
        return 0;
    }


    /**
     * Called from DispatchUtils.NotifyDispatchResult after a copy ends, whatever its outcome. The
     * success and message arguments are not used, and END is sent either way.
     */
    public static void NotifyDispatch(Context context,boolean success,String message)
    {
        int result = submitResAction(context,"END");
        Log.d("YSS", "Huawei TryFindResourceAndCopy end: " +result);
    }

    /**
     * The action string is stored under the result key, the same key submitUpdateResult uses for
     * its integer. A non-null reply without returnCode reads as 0, the Bundle.getInt default.
     */
    private static int submitResAction(Context context, String action) {
        if (context == null) {
            return DEFAULT_VALUE;
        }
        Bundle res = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Bundle arg = new Bundle();
            arg.putString(PROVIDER_RESULT, action);
            res = cr.call(Uri.parse(PROVIDER_URI), PROVIDER_METHOD_SUBMITRESACTION, null, arg);
            return res != null ? res.getInt(PROVIDER_RETURN_CODE) : DEFAULT_VALUE;
        } catch (IllegalArgumentException e) {
            Log.w(PROVIDER_METHOD_SUBMITRESACTION, "submitUpdateResult IllegalArgumentException!");
        } catch (Exception e) {
            Log.w(PROVIDER_METHOD_SUBMITRESACTION, "submitUpdateResult exception!");
        }
        return DEFAULT_VALUE;
    }


    private static int submitUpdateResult(Context context, int result) {
        if (context == null) {
            return DEFAULT_VALUE;
        }
        Bundle res = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Bundle arg = new Bundle();
            arg.putInt(PROVIDER_RESULT, result);
            res = cr.call(Uri.parse(PROVIDER_URI), PROVIDER_METHOD_SUBMITUPDATERESULT, null, arg);
            return res != null ? res.getInt(PROVIDER_RETURN_CODE) : DEFAULT_VALUE;
        } catch (IllegalArgumentException e) {
            Log.w(PROVIDER_METHOD_SUBMITUPDATERESULT, "submitUpdateResult IllegalArgumentException");
        } catch (Exception e) {
            Log.w(PROVIDER_METHOD_SUBMITUPDATERESULT, "submitUpdateResult exception");
        }
        return DEFAULT_VALUE;
    }

    public static void NotifyDispatchOver(Context context,boolean success)
    {
        // Success is submitted as 0 and failure as 1, and the provider's return code is only
        // logged.
        int result =  submitUpdateResult(context,success?0:1);
        Log.d("YSS", "Huawei NotifyDispatchOver : " +result);
    }
}
