/*
 * Immutable value describing one payment option's types, parameter, display text and icon.
 */
package com.fenmetix.libopensdk.model

data class PayUITypeInfo(
    val payUIType: String,

    val payType: String,

    val payParam: String,

    val payText: String,

    val icon: Int, // res id
)
