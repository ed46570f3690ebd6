/*
 * Registers itself on the bus at construction and turns each NavigatorEvent whose pageId matches
 * its own into a FragmentEvent for clazz. Both lateinit fields must be set before a NavigatorEvent
 * arrives, or reading them throws. Empty maps are left unset on the FragmentEvent.
 */
package com.fenmetix.libopensdk.event

import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.util.LogUtil

open class SignalTower<T> {
    lateinit var clazz: Class<T>
    lateinit var pageId: UIPageType

    init {
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun route(event: NavigatorEvent) {
        LogUtil.d(event.toString())
        if (pageId == event.pageId) {
            val fragmentEvent = FragmentEvent()
            fragmentEvent.fragmentClass = clazz
            if (event.objMap?.isNotEmpty() == true) {
                fragmentEvent.objData = event.objMap
            }
            if (event.strMap?.isNotEmpty() == true) {
                fragmentEvent.data = event.strMap
            }
            BusProvider.getInstance().post(fragmentEvent)
        }
    }
}
