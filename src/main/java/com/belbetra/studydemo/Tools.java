package com.belbetra.studydemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class Tools {
    public static final String ACTION = "com.belbetra.studydemo";
    /** Unity object and method that receive "STATE###message". */
    public static final String UNITY_OBJECT = "BackGroundDownLoad";
    public static final String UNITY_METHOD = "OnDownLoadNotify";

    /** One broken-network error per file list reaches the game; BeginDownloadFileList allows the next. */
    public static boolean _isAllowSendBrokenNetWorkError = true;

    /** Broadcasts a state (a failed file, all completed) to DownloadTest's receiver. */
    public static void SendState(Context context, EmNotifyMsg state, String message) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("state", state.name()).putExtra("message", message));
    }

    /** Hands the broadcast states to the game. */
    public static class DownloadFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("state");
            if (EmNotifyMsg.NETWORK_BROKEN.name().equals(state)) {
                if (!_isAllowSendBrokenNetWorkError) {
                    return;
                }
                _isAllowSendBrokenNetWorkError = false;
            }
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, state + "###" + intent.getStringExtra("message"));
        }
    }
}
