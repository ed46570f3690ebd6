package com.fenmetix.libopensdk.repository

/**
 * multiple_regions ("true"/"false") lets the player choose a region; expiry_time is how long the
 * choice is kept.
 */
data class MyCardConfig(
    val multiple_regions: String,
    val expiry_time: Long,
)
