/*
 * Maps server openIds to Google Play Games player IDs in a private SharedPreferences file, with
 * one key per openId built from a fixed prefix. init must run first. Until then sp is null, so
 * every save, remove and clear does nothing and lookups return an empty string.
 */
package com.fenmetix.opensdk.playgames

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

/**
 * openId -> playerId 本地映射缓存，基于 SharedPreferences 持久化
 */
object PlayGamesCache {

    private const val SP_NAME = "play_games_mapping"
    private const val KEY_PREFIX = "pg_"

    private var sp: SharedPreferences? = null

    fun init(context: Context) {
        if (sp == null) {
            sp = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        }
    }

    fun saveMapping(openId: String, googlePlayerId: String) {
        if (openId.isEmpty() || googlePlayerId.isEmpty()) {
            Log.w("PlayGamesCache", "saveMapping: invalid params, openId=$openId, playerId=$googlePlayerId")
            return
        }
        sp?.edit()?.putString(KEY_PREFIX + openId, googlePlayerId)?.apply()
        Log.d("PlayGamesCache", "saveMapping: $openId -> $googlePlayerId")
    }

    fun getCachedPlayerId(openId: String): String {
        if (openId.isEmpty()) return ""
        // An empty string means no mapping. It is the same result as an empty openId, a missing
        // entry or a missing init.
        return sp?.getString(KEY_PREFIX + openId, "") ?: ""
    }

    fun removeMapping(openId: String) {
        if (openId.isEmpty()) return
        sp?.edit()?.remove(KEY_PREFIX + openId)?.apply()
        Log.d("PlayGamesCache", "removeMapping: $openId")
    }

    fun clearAll() {
        sp?.edit()?.clear()?.apply()
        Log.d("PlayGamesCache", "clearAll")
    }
}
