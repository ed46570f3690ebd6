package com.fenmetix.opensdk;

import android.content.Context;

import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Payment;

/**
 * Contract for this payment channel: pay starts a charge, and one of the two callbacks reports its
 * outcome.
 */
public interface CodaView {

    /**
     * 进行支付
     * @param context
     * @param payment
     */
    void pay(Context context, Payment payment);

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
