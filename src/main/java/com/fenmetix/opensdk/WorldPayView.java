package com.fenmetix.opensdk;

import android.content.Context;

import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Payment;

/**
 * Contract for this payment channel: pay opens the channel's pay page for the created order, and
 * the two callbacks report the verified outcome.
 */
public interface WorldPayView {

    void pay(Context context, Payment payment);

    void onPaySuccess(Payment payment);

    void onPayFail(ApiError error);
}
