package com.fenmetix.libopensdk.repository

import com.google.gson.annotations.SerializedName

/**
 * android_pay_platform: the pay platforms, and the MyCard region settings.
 */
data class PayConfig(
    val platform: List<String>?,
    @SerializedName("mycard_config")
    val myCardConfig: MyCardConfig?,
    val switch: String?,
)
