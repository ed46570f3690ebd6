/*
 * Contract for one payment channel's view: pay starts a payment with a Context and Payment, and
 * the result arrives as onPaySuccess or onPayFail.
 */
package com.fenmetix.opensdk;

import android.content.Context;

import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Payment;

public interface AliPayOverseaView {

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

    void onPayFail(ApiError apiError);
}
