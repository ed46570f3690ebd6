// Stand-in for the Lanlatia payment SDK's starter: opens its payment screen for a session, the
// session's intent handed over through the SDK's provider registry; the outcome goes to the listener.
package com.lanlatia.android

import android.content.Intent
import androidx.activity.ComponentActivity
import com.lanlatia.android.core.Lanlatia
import com.lanlatia.android.core.LanlatiaPaymentSession
import com.lanlatia.android.core.PaymentIntentProvider
import com.lanlatia.android.core.PaymentIntentProviderRepository
import java.util.concurrent.ConcurrentHashMap

object LanlatiaStarter {
    private val listeners = ConcurrentHashMap<String, Lanlatia.PaymentResultListener>()

    fun presentEntirePaymentFlow(
        activity: ComponentActivity,
        session: LanlatiaPaymentSession,
        listener: Lanlatia.PaymentResultListener,
    ) {
        checkNotNull(Lanlatia.configuration) { "Lanlatia is not initialized" }
        val paymentIntent = session.paymentIntent
        val providerId = PaymentIntentProviderRepository.store(PaymentIntentProvider { paymentIntent })
        listeners[providerId] = listener
        activity.startActivity(Intent(activity, PaymentSheetActivity::class.java)
            .putExtra(PaymentSheetActivity.PROVIDER_ID, providerId))
    }

    internal fun takeListener(providerId: String): Lanlatia.PaymentResultListener? = listeners.remove(providerId)
}
