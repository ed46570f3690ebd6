/*
 * Connects page JavaScript to an EbanxActivity. init hands over the page's callback name, pay
 * sends order fields, close cancels the payment, and exit only closes. Each call goes through the
 * weak reference and becomes a no-op once the activity has been collected.
 */
package com.fenmetix.supersdk.ui

import android.webkit.JavascriptInterface
import com.fenmetix.libopensdk.base.JSHook
import com.fenmetix.opensdk.ui.EbanxActivity
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import org.json.JSONException
import org.json.JSONObject

class EbanxHook(private val ebanxActivityWeakReference: WeakReference<EbanxActivity>):JSHook() {

    @JavascriptInterface
    fun init(params: String?){
        // Bad or absent JSON is swallowed here, so the activity gets no callback name.
        if (!params.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(params)

                val callBackMethod = jsonObject.optString("callback")
                this.ebanxActivityWeakReference.get()?.initJs(callBackMethod)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun pay(params: String) {
        // A JSONException from jsonToMap is not caught here and reaches the JavaScript caller.
        val map = jsonToMap(params)
        this.ebanxActivityWeakReference.get()?.payCreateOrder(map)
    }

    @JavascriptInterface
    override fun exit(){
        this.ebanxActivityWeakReference.get()?.close()
    }

    @JavascriptInterface
    fun close(){
        this.ebanxActivityWeakReference.get()?.closeAndPayCancel()
    }

    /**
     * It reads only the top level: {"a":true,"b":[1,2]} becomes a="true" and b="[1,2]". JSON null
     * becomes the text "null".
     */
    fun jsonToMap(jsonString: String): Map<String, String> {
        val jsonObject = JSONObject(jsonString)
        val map = LinkedHashMap<String, String>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject.get(key)
            map[key] = value.toString()
        }
        return map
    }
}
