package com.fenmetix.libsupersdk.asdk;

import com.fenmetix.libsupersdk.model.AppPayInfo;
import com.fenmetix.libsupersdk.model.ErrorInfo;
import com.fenmetix.libsupersdk.model.PayInfo;
import com.fenmetix.supersdk.SuperSDKMessager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay results to the game, each as {"action": "...", "data": {...}} through
 * SuperSDKMessager.TYPE_PAY.
 */
public class PaySDKCallback {
    private static final PaySDKCallback INSTANCE = new PaySDKCallback();

    private PaySDKCallback() {
    }

    public static PaySDKCallback getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the created order (PayInfo) or the checked one (AppPayInfo).
     */
    public void paySuccess(PayInfo payInfo) {
        send("paySuccess", payInfo.toJSONObject());
    }

    /**
     * Takes an ErrorInfo or a failed PayInfo.
     */
    public void payFail(ErrorInfo errorInfo) {
        send("payFail", errorInfo.toJSONObject());
    }

    public void payCancel() {
        send("payCancel", null);
    }

    public void payWaitCheck(AppPayInfo payInfo) {
        send("payWaitCheck", payInfo.toJSONObject());
    }

    private void send(String action, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException ignored) {
        }
        SuperSDKMessager.sendMessage(SuperSDKMessager.TYPE_PAY, null, null, json.toString());
    }
}
