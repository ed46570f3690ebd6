/*
 * Callbacks a payment flow makes on its view: success with the server's order, or failure, waiting
 * or cancel.
 */
package com.fenmetix.libopensdk.architecture.ui;

import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.PaymentInfo;

/**
 * Receives the outcome of a payment.
 */
public interface IPayView extends BaseView {

    void onPaySuccess(PaymentInfo paymentInfo);

    void onPayFail(ApiError error);

    void onPayWaiting();

    void onPayCancel();
}
