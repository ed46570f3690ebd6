// Stand-in for the Lanlatia payment SDK's component providers: a payment method the flow may take.
package com.lanlatia.android.core

interface PaymentComponentProvider {
    val method: String
}
