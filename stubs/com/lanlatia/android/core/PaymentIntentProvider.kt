// Stand-in for the Lanlatia payment SDK's intent provider: hands the payment screen its intent.
package com.lanlatia.android.core

import com.lanlatia.android.core.model.PaymentIntent

fun interface PaymentIntentProvider {
    fun provide(): PaymentIntent
}
