package com.fenmetix.libopensdk.repository

/**
 * usercenter_config_client: the user centre menu items; showBalance is a real boolean.
 */
data class UserCenterSwitch(
    val items1: List<String>?,
    val items2: List<String>?,
    val switch: String?,
    val showBalance: Boolean,
)
