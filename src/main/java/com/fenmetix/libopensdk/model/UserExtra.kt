/*
 * Optional user details from the login response; the nickname may be null.
 */
package com.fenmetix.libopensdk.model

data class UserExtra(
    val nickname: String?,
)
