// Stand-in for the Lanlatia payment SDK's payment session: the intent to pay, the country and the
// return URL.
package com.lanlatia.android.core

import com.lanlatia.android.core.model.PaymentIntent

class LanlatiaPaymentSession private constructor(
    val paymentIntent: PaymentIntent,
    val countryCode: String,
    val returnUrl: String?,
) {
    class Builder(private val paymentIntent: PaymentIntent, private val countryCode: String) {
        private var returnUrl: String? = null

        fun setReturnUrl(returnUrl: String) = apply { this.returnUrl = returnUrl }

        fun build() = LanlatiaPaymentSession(paymentIntent, countryCode, returnUrl)
    }
}
