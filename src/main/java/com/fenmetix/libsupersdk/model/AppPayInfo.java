package com.fenmetix.libsupersdk.model;

/**
 * The pay result the game gets for a checked order.
 */
public class AppPayInfo extends PayInfo {

    public AppPayInfo(PayInfo payInfo) {
        super(payInfo);
    }

    /**
     * "SUCCESS" when the server has the payment; null when the answer has no pay_status.
     */
    public String getPayStatus() {
        return getData("pay_status");
    }
}
