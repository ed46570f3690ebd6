package com.fenmetix.libopensdk.model

/**
 * The running configuration of the SDK, built by OpenSDKInst.fetchConfig.
 */
class AppConfig(
    val grantApp: String,
    val channel: String,
    val publicKey: String,
) {
    /** Backend base URL; must end in "/". StartConfig.url replaces it when not empty. */
    var baseUrl: String = "https://opensdk.example/opensdk-router/"

    /** Sent as Accept-Language, for example "en-US". */
    var language: String = "en-US"

    var deviceId: String = ""

    var deviceModel: String = ""
}
