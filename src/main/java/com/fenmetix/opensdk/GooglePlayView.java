package com.fenmetix.opensdk;

import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Payment;

/**
 * Google Play channel: the billing flow is started by the billing service, so only the outcome
 * callbacks are here.
 */
public interface GooglePlayView {

    /**
     * 支付成功
     * @param payment
     */
    void onPaySuccess(Payment payment);

    /**
     * 支付失败
     * @param error
     */
    void onPayFail(ApiError error);
}
