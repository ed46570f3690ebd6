/*
 * Carries open id, token, type, bound accounts and a mobile flag.
 */
package com.fenmetix.libopensdk.model

data class OpenSDKUserInfo(
    val openId: String?,
    val token: String?,
    val type: String?,
    val bindAccounts: String?,
    val isMobile: Boolean,
)
