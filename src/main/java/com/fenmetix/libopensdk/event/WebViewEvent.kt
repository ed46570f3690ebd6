/*
 * Packs a WebView request (API type, context, view bridge and string or object parameters) into
 * one event for the bus. Callers chain Builder setters, then broadcast() builds the event and
 * posts it through BusProvider's instance.
 */
package com.fenmetix.libopensdk.event

import android.content.Context

import com.fenmetix.libopensdk.architecture.ui.BaseView
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.constant.ApiType

/**
 * @Desc WebView事件发送者统一Bean
 */
class WebViewEvent(
    val apiId: ApiType?,
    val context: Context?,
    val bridge: BaseView?,
    val strMap: Map<String, String>?,
    val objMap: Map<String, Any>?
) {

    /**
     * Yields null both when objMap itself is null and when the key is absent; getStr behaves the
     * same way.
     */
    fun getObj(key: String): Any? {
        return objMap?.get(key)
    }

    fun getStr(key: String): String? {
        return strMap?.get(key)
    }

    data class Builder(
        var apiId: ApiType? = null,
        var context: Context? = null,
        var bridge: BaseView? = null,
        var strMap: MutableMap<String, String> = mutableMapOf(),
        var objMap: MutableMap<String, Any> = mutableMapOf()
    ) {

        fun apiId(apiId: ApiType) = apply { this.apiId = apiId }
        fun context(context: Context) = apply { this.context = context }
        fun bridge(bridge: BaseView?) = apply { this.bridge = bridge }
        /**
         * A repeated key overwrites the earlier value, and withStrMap replaces any keys it shares
         * with the current map.
         */
        fun withStr(key: String, value: String) = apply { strMap[key] = value }
        fun withStrMap(map: Map<String, String>) = apply { strMap.putAll(map) }
        fun withAny(key: String, value: Any) = apply { objMap[key] = value }
        fun withAnyMap(map: Map<String, Any>) = apply { objMap.putAll(map) }

        /**
         * apiId and context stay null if never set, and the event holds the builder's own map
         * instances.
         */
        fun broadcast() {
            BusProvider.getInstance().post(WebViewEvent(apiId, context, bridge, strMap, objMap))
        }
    }
}
