package com.fenmetix.libopensdk.model

/**
 * What the game gives OpenSDK.start: app id, channel, RSA public key and backend URL ("" keeps the
 * default).
 */
data class StartConfig(
    val grantApp: String,
    val channel: String,
    val publicKey: String,
    val url: String,
)
