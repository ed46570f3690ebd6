package com.fenmetix.libopensdk.model

import com.fenmetix.libopensdk.constant.ApiType

/**
 * A pay platform: the ApiEvent id its plugin answers, its name and icon, and its config name.
 */
data class PayTypeInfo(
    val apiId: ApiType,
    val name: Int, // string res id
    val payType: String,
    val icon: Int, // drawable res id
)
