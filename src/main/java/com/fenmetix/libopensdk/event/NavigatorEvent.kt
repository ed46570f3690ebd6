/*
 * Describes a navigation request: a target UIPageType plus an optional Context, an optional
 * BaseView and string and object extras. broadcast posts a NavigatorEvent for bus subscribers that
 * match on pageId, such as SignalTower, which turns it into a FragmentEvent. route skips that
 * matching and posts a FragmentEvent directly, using the Fragment class set on the builder. build
 * returns the event without posting it, and the copy constructor lets an existing event be reused
 * as a starting point.
 */
package com.fenmetix.libopensdk.event

import android.content.Context
import androidx.fragment.app.Fragment
import com.fenmetix.libopensdk.architecture.ui.BaseView
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.util.LogUtil

/**
 * 页面跳转携带的消息
 *
 */
class NavigatorEvent private constructor(
    val pageId: UIPageType?,
    val context: Context?,
    val bridge: BaseView?,
    val strMap: Map<String, String>?,
    val objMap: Map<String, Any>?,
) {

    data class Builder(
        var pageId: UIPageType? = null,
        var context: Context? = null,
        var bridge: BaseView? = null,
        var strMap: MutableMap<String, String>? = LinkedHashMap(),
        var objMap: MutableMap<String, Any>? = LinkedHashMap(),

        var fragmentClass: Class<out Fragment>? = null
    ) {

        /**
         * toMutableMap makes new maps, so edits on this builder leave the source event untouched.
         * fragmentClass is not carried over and starts as null.
         */
        constructor(event: NavigatorEvent) : this(event.pageId, event.context, event.bridge, event.strMap?.toMutableMap(), event.objMap?.toMutableMap())

        fun pageId(pageId: UIPageType?): Builder {
            this.pageId = pageId
            return this
        }

        fun context(context: Context?): Builder {
            this.context = context
            return this
        }

        fun bridge(bridge: BaseView?): Builder {
            this.bridge = bridge
            return this
        }

        fun withStr(key: String, value: String): Builder {
            // The maps are nullable, so if one was set to null, the entry is silently dropped.
            strMap?.put(key, value)
            return this
        }

        fun withStrMap(map: Map<String, String>?): Builder {
            map?.let {
                strMap?.putAll(it)
            }
            return this
        }

        fun withAny(key: String, value: Any): Builder {
            objMap?.put(key, value)
            return this
        }

        fun withAnyMap(map: Map<String, Any>?): Builder {
            map?.let {
                objMap?.putAll(it)
            }
            return this
        }

        fun fragment(fragmentClass: Class<out Fragment>?): Builder {
            this.fragmentClass = fragmentClass
            return this
        }

        fun build(): NavigatorEvent {
            return NavigatorEvent(pageId, context, bridge, strMap, objMap)
        }

        fun broadcast() {
            LogUtil.d("broadcast: $pageId: $strMap")
            BusProvider.getInstance().post(
                NavigatorEvent(pageId, context, bridge, strMap, objMap)
            )
        }

        /**
         * pageId, context and bridge are ignored here; only the Fragment class and the two maps
         * reach the FragmentEvent.
         */
        fun route() {
            val event = FragmentEvent()
            event.fragmentClass = fragmentClass
            event.data = strMap
            event.objData = objMap
            BusProvider.getInstance().post(event)
        }
    }
}
