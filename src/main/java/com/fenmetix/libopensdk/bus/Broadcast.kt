package com.fenmetix.libopensdk.bus

import com.fenmetix.libopensdk.event.ApiEvent

/**
 * Starts a call to a plugin: ApiEvent.Builder().apiId(...)....broadcast().
 */
object Broadcast {
    fun buildEvent(): ApiEvent.Builder = ApiEvent.Builder()
}
