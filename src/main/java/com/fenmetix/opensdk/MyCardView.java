/*
 * Payment view contract with a separate onPayCancel callback alongside success with the Payment
 * and failure with an ApiError.
 */
package com.fenmetix.opensdk;

import android.content.Context;

import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.Payment;

public interface MyCardView {

    void pay(Context context, Payment payment);

    void onPaySuccess(Payment payment);

    void onPayCancel();

    void onPayFail(ApiError apiError);
}
