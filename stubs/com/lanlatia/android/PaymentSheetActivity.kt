// Stand-in for the Lanlatia payment SDK's payment screen: the player pays the session's intent by
// card at the stand-in Lanlatia service (its client secret must match), then the screen closes and
// the outcome goes to the flow's listener.
package com.lanlatia.android

import android.app.Activity
import android.os.Bundle
import com.fenmetix.standin.PayServices
import com.lanlatia.android.card.CardComponent
import com.lanlatia.android.core.Lanlatia
import com.lanlatia.android.core.LanlatiaPaymentStatus
import com.lanlatia.android.core.PaymentIntentProviderRepository

class PaymentSheetActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val providerId = intent.getStringExtra(PROVIDER_ID) ?: ""
        PaymentIntentProviderRepository.bindToActivity(providerId, this)
        val paymentIntent = PaymentIntentProviderRepository.get(providerId)?.provide()
        val status = when {
            paymentIntent == null -> LanlatiaPaymentStatus.Failure(IllegalStateException("No payment intent"))
            Lanlatia.configuration?.providers?.contains(CardComponent.PROVIDER) != true ->
                LanlatiaPaymentStatus.Failure(IllegalStateException("Card payments are not set up"))
            else -> when (PayServices.checkout("LanlaTia", paymentIntent.id, paymentIntent.clientSecret)?.outcome) {
                PayServices.Answer.PAID -> LanlatiaPaymentStatus.Success
                PayServices.Answer.CANCEL -> LanlatiaPaymentStatus.Cancel
                PayServices.Answer.DECLINED -> LanlatiaPaymentStatus.Failure(Exception("The card was declined"))
                null -> LanlatiaPaymentStatus.Failure(Exception("No such payment intent"))
            }
        }
        finish()
        LanlatiaStarter.takeListener(providerId)?.onCompleted(status)
    }

    companion object {
        const val PROVIDER_ID = "provider_id"
    }
}
