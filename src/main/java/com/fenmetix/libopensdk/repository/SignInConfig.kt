package com.fenmetix.libopensdk.repository

import com.google.gson.annotations.SerializedName

/**
 * android_auth_type: the login types in display order; the flags are the strings "true"/"false".
 */
data class SignInConfig(
    @SerializedName("auth_type")
    val types: List<String>?,
    val superLoginMode: String?,
    val firstLoginAutoGuest: String?,
    val switch: String?,
)
