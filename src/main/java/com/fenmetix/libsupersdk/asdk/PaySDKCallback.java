package com.fenmetix.libsupersdk.asdk;

import com.fenmetix.libsupersdk.model.AppPayInfo;
import com.fenmetix.libsupersdk.model.ErrorInfo;
import com.fenmetix.libsupersdk.model.PayInfo;
import com.fenmetix.supersdk.SuperSDKMessager;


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
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_PAY, "paySuccess", payInfo.toJSONObject());
    }

    /**
     * Takes an ErrorInfo or a failed PayInfo.
     */
    public void payFail(ErrorInfo errorInfo) {
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_PAY, "payFail", errorInfo.toJSONObject());
    }

    public void payCancel() {
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_PAY, "payCancel", null);
    }

    public void payWaitCheck(AppPayInfo payInfo) {
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_PAY, "payWaitCheck", payInfo.toJSONObject());
    }
}
