package com.fenmetix.libopensdk.repository

/**
 * A country: display name, two-letter code and dialing prefix ("+86").
 */
data class Country(
    val name: String,
    val code: String,
    val number: String,
)
