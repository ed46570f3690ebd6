// Stand-in for the Lanlatia payment SDK's card component: its provider for the configuration.
package com.lanlatia.android.card

import com.lanlatia.android.core.PaymentComponentProvider

class CardComponent private constructor() {
    companion object {
        @JvmField
        val PROVIDER: PaymentComponentProvider = object : PaymentComponentProvider {
            override val method = "card"
        }
    }
}
