package com.fenmetix.supersdk;

import com.fenmetix.libsupersdk.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers SuperSDK messages to the Unity game. Types 1 and 2 go to the fixed Unity object
 * "SuperSDKCallback": user results (UserSDKCallback) to its method "OnUserResult", pay results
 * (PaySDKCallback) to "OnPayResult"; type 3 goes to the object and method the caller names.
 */
public class SuperSDKMessager {
    public static final int TYPE_USER = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_PLUGIN = 3;

    public static final String UNITY_OBJECT = "SuperSDKCallback";
    public static final String USER_METHOD = "OnUserResult";
    public static final String PAY_METHOD = "OnPayResult";

    public static void sendMessage(int type, String gameObject, String method, String msg) {
        switch (type) {
            case TYPE_USER:
                gameObject = UNITY_OBJECT;
                method = USER_METHOD;
                break;
            case TYPE_PAY:
                gameObject = UNITY_OBJECT;
                method = PAY_METHOD;
                break;
            default:
                break;
        }
        LogUtil.d("SuperSDK", "sendMessage " + gameObject + "." + method + ": " + msg);
        UnityPlayer.UnitySendMessage(gameObject, method, msg);
    }

    /**
     * A user or pay result as {"action": action, "data": data or {}}.
     */
    public static void sendResult(int type, String action, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException ignored) {
        }
        sendMessage(type, null, null, json.toString());
    }
}
