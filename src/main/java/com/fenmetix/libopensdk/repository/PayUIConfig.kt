/*
 * Payment UI settings held as string lists that default to empty, plus a required switch string
 * with no default.
 */
package com.fenmetix.libopensdk.repository

data class PayUIConfig(
    val payLabel: List<String> = emptyList(),

    val payPlatform: List<String> = emptyList(),

    val extendParam: List<String> = emptyList(),

    val extendIcon: List<String> = emptyList(),

    val switch: String,//开关
)
