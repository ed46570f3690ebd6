package com.fenmetix.libopensdk.model

/**
 * What the game gets back from a payment.
 */
data class OpenSDKPayInfo(
    val orderId: String?,
    val orderAmount: String?,
    val productId: String?,
)
