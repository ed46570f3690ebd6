package com.fenmetix.libsupersdk.event;

import android.content.Context;

import java.util.Map;

/**
 * The game's pay call; its payment data keys go to the order request as they are.
 */
public class PayEvent extends BaseEvent {
    private final Map<String, String> paymentData;

    public PayEvent(Context context, Map<String, String> paymentData) {
        super(context);
        this.paymentData = paymentData;
    }

    public Map<String, String> getPaymentData() {
        return paymentData;
    }
}
