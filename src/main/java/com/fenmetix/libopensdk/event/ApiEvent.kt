/*
 * Packs an API request of a given ApiType into an event and posts it on the shared bus. The event
 * carries an optional Context, an optional BaseView, and string and object parameters. Callers
 * chain Builder setters in any order and finish with broadcast. Because the constructor is
 * private, instances come from Builder.broadcast.
 */
package com.fenmetix.libopensdk.event

import android.content.Context
import com.fenmetix.libopensdk.architecture.ui.BaseView
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.constant.ApiType

class ApiEvent private constructor(
    val apiId: ApiType?,
    val context: Context?,
    val bridge: BaseView?,
    val strMap: Map<String, String>,
    val objMap: Map<String, Any>?
) {

    /**
     * Returns null both when the object map is absent and when the key is missing.
     */
    fun getObj(key: String): Any? {
        return objMap?.get(key)
    }

    data class Builder(
        var apiId: ApiType? = null,
        var context: Context? = null,
        var bridge: BaseView? = null,
        var strMap: MutableMap<String, String> = LinkedHashMap(),
        var objMap: MutableMap<String, Any> = LinkedHashMap()
    ) {

        fun apiId(apiId: ApiType): Builder {
            this.apiId = apiId
            return this
        }

        fun context(context: Context): Builder {
            this.context = context
            return this
        }

        fun bridge(bridge: BaseView?): Builder {
            this.bridge = bridge
            return this
        }

        fun withStr(key: String, value: String): Builder {
            strMap[key] = value
            return this
        }

        fun withStrMap(map: Map<String, String>): Builder {
            strMap.putAll(map)
            return this
        }

        fun withAny(key: String, value: Any): Builder {
            objMap[key] = value
            return this
        }

        fun withAnyMap(map: Map<String, Any>): Builder {
            objMap.putAll(map)
            return this
        }

        /**
         * apiId and context stay null if their setters were never called. The event gets the
         * builder's own maps, not copies, so later with* calls on this builder also change the
         * maps held by the posted event.
         */
        fun broadcast() {
            BusProvider.getInstance().post(
                ApiEvent(apiId, context, bridge, strMap, objMap)
            )
        }
    }
}
