package com.fenmetix.libopensdk.event

/**
 * A Play Games account was bound to openId in the user centre.
 */
data class PlayGamesBindSuccessEvent(
    val openId: String,
    val googlePlayerId: String,
)
