package com.fenmetix.opensdk;

import android.content.Context;

import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Payment;

/**
 * Contract for the Xsolla channel: pay opens the checkout for the server's order, and one of the
 * two callbacks reports the server's verification.
 */
public interface XsollaView {

    void pay(Context context, Payment payment);

    void onPaySuccess(Payment payment);

    void onPayFail(ApiError error);
}
