package com.fenmetix.opensdk.ui

import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.event.WebViewEvent
import com.fenmetix.libopensdk.util.JSONUtil

/**
 * A pay channel whose web page first picks a country or product: the page asks for its start
 * data (initJs), then its pay call goes to the channel's plugin as a WebViewEvent, which creates
 * the order and loads the pay URL here (pay).
 */
abstract class CountryPayActivity(private val apiType: ApiType) : WebPayActivity() {

    /** Calls the page's JavaScript function with the saved country and the way back to the picker. */
    fun initJs(callback: String) {
        val info = mapOf(
            "country" to (intent.getStringExtra("country") ?: ""),
            "countryUrl" to (intent.getStringExtra("countryUrl") ?: ""),
            "payType" to (intent.getStringExtra("payType") ?: "")
        )
        val json = JSONUtil.mapToJsonStr(info).replace("\\", "\\\\").replace("'", "\\'")
        runOnUiThread { webView.loadUrl("javascript:$callback('$json')") }
    }

    /** The page's pay call: its fields go to the plugin, with this activity as the context. */
    fun payCreateOrder(params: Map<String, String>) {
        WebViewEvent.Builder().apiId(apiType).context(this).withAnyMap(params).broadcast()
    }

    /** Leaves with no result data: the plugin reports a cancel. */
    fun closeAndPayCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }
}
