package com.fenmetix.libopensdk.model

/**
 * The "user" part of a login response.
 */
data class LoginInfo(
    val openInfo: OpenInfo,
    val userInfo: UserInfo,
    var extra: UserExtra?,
) {
    data class OpenInfo(
        val openId: String,
        val token: String,
    )

    data class UserInfo(
        val userId: String,
    )
}
