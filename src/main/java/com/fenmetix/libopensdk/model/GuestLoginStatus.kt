/*
 * Holds a status string paired with a guest-login flag.
 */
package com.fenmetix.libopensdk.model

data class GuestLoginStatus(
    val status: String,
    val guestLogin: Boolean,
)
