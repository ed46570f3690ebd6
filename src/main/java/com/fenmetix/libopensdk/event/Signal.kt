/*
 * Carries string and object values, with no target or type, as an event on the shared bus. Builder
 * collects the entries, with a later value replacing an earlier one under the same key. broadcast
 * then posts a Signal that holds the builder's maps.
 */
package com.fenmetix.libopensdk.event

import com.fenmetix.libopensdk.bus.BusProvider

open class Signal(val strMap: Map<String, String>?, val objMap: Map<String, Any>?) {

    data class Builder(var strMap: MutableMap<String, String> = LinkedHashMap(), var objMap: MutableMap<String, Any> = LinkedHashMap()) {

        fun withStr(key: String, value: String): Builder {
            strMap.put(key, value)
            return this
        }

        fun withStrMap(map: Map<String, String>): Builder {
            strMap.putAll(map)
            return this
        }

        fun withAny(key: String, value: Any): Builder {
            objMap.put(key, value)
            return this
        }

        fun withAnyMap(map: Map<String, Any>): Builder {
            objMap.putAll(map)
            return this
        }

        fun broadcast() {
            BusProvider.getInstance().post(
                Signal(strMap, objMap)
            )
        }
    }
}
