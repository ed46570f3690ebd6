/*
 * Holds pay-center country settings that Gson parses: one country string for each named payment
 * channel plus a switch string, all non-nullable in Kotlin.
 */
package com.fenmetix.libopensdk.repository

import com.google.gson.annotations.SerializedName

data class PayCenterCountrySwitch(
    @SerializedName("alipay_country")
    val alipayCountryUrl: String,
    @SerializedName("ebanx_country")
    val ebanxCountryUrl: String,
    @SerializedName("coda_country")
    val codaCountryUrl: String,
    @SerializedName("last_country")
    val lastCountryUrl: String,
    @SerializedName("switch")
    val switch: String,
)
