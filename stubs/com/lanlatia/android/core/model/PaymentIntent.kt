// Stand-in for the Lanlatia payment SDK's payment intent: the one a game server made, with its secret.
package com.lanlatia.android.core.model

import java.math.BigDecimal

data class PaymentIntent(
    val id: String,
    val amount: BigDecimal,
    val currency: String,
    val clientSecret: String,
)
