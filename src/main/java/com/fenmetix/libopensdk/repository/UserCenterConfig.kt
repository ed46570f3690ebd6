package com.fenmetix.libopensdk.repository

import com.google.gson.annotations.SerializedName

/**
 * usercenter_client_switch: the user centre page URLs.
 */
data class UserCenterConfig(
    @SerializedName("center_url")
    val centerUrl: String?,
    @SerializedName("bind_url")
    val bindUrl: String?,
    val switch: String?,
)
