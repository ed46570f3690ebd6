package com.fenmetix.libopensdk.model

import com.google.gson.annotations.SerializedName

/**
 * Answer to the Twitter request-token call; token is the authorize page's URL, null when the
 * request failed.
 */
data class TwitterToken(
    val status: String?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    val token: String?,
)
