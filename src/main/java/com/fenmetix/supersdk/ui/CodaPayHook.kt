/*
 * Lets page JavaScript drive a CodaActivity through init, pay, close and exit. close ends with
 * closeAndPayCancel, which signals a cancelled payment, while exit only calls close. The weak
 * reference means calls after the activity is gone are silently dropped.
 */
package com.fenmetix.supersdk.ui

import android.webkit.JavascriptInterface
import com.fenmetix.libopensdk.base.JSHook
import com.fenmetix.opensdk.ui.CodaActivity
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import org.json.JSONException
import org.json.JSONObject

class CodaPayHook(private val codaActivityWeakReference : WeakReference<CodaActivity>):JSHook() {

    @JavascriptInterface
    fun init(params: String?){
        // When the callback key is missing, optString returns a default instead of throwing. A
        // parse failure is only printed.
        if (!params.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(params)

                val callBackMethod = jsonObject.optString("callback")
                this.codaActivityWeakReference.get()?.initJs(callBackMethod)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun pay(params: String) {

        // Unlike init, this catches nothing, so a malformed string throws JSONException out of the
        // bridge call.
        val map = jsonToMap(params)
        this.codaActivityWeakReference.get()?.payCreateOrder(map)
    }

    @JavascriptInterface
    fun close(){
        this.codaActivityWeakReference.get()?.closeAndPayCancel()
    }

    @JavascriptInterface
    override fun exit(){
        this.codaActivityWeakReference.get()?.close()
    }

    /**
     * Every value is stringified with toString, so numbers, booleans and nested objects all arrive
     * as text. Keys keep the order that keys() returns.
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
