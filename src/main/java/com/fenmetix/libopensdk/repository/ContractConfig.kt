package com.fenmetix.libopensdk.repository

import com.google.gson.annotations.SerializedName

/**
 * show_contract: switch "true" shows the agreement links on the login page.
 */
data class ContractConfig(
    val switch: String,
    @SerializedName("contract_url")
    val contractUrl: String?,
    @SerializedName("privacy_url")
    val privacyUrl: String?,
)
