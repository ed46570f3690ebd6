package com.fenmetix.libopensdk.bus

import com.fenmetix.libopensdk.event.NavigatorEvent

/**
 * Starts a page navigation: NavigatorEvent.Builder().pageId(...)....broadcast().
 */
object Navigator {
    fun buildEvent(): NavigatorEvent.Builder = NavigatorEvent.Builder()
}
