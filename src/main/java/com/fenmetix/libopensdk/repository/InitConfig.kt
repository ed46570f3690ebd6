package com.fenmetix.libopensdk.repository

import com.google.gson.annotations.SerializedName

/**
 * The answer of GET open/sdk/init.
 */
data class InitConfig(
    val country: List<Country>?,
    @SerializedName("init_map")
    val initMap: InitMap?,
    val time: Long?,
    val status: String?,
)
