/*
 * Lets page JavaScript drive an AliPayOverseaActivity: init, pay and exit are exposed to the page.
 * Each one forwards to the activity only while the weak reference still holds it, so calls made
 * after the activity is collected do nothing.
 */
package com.fenmetix.supersdk.ui

import android.webkit.JavascriptInterface
import com.fenmetix.libopensdk.base.JSHook
import com.fenmetix.opensdk.ui.AliPayOverseaActivity
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import org.json.JSONException
import org.json.JSONObject

class AliPayOverseaHook(private val aliPayOverseaActivityWeakReference: WeakReference<AliPayOverseaActivity>):JSHook() {

    @JavascriptInterface
    fun init(params: String?){
        // Null, empty or malformed input is ignored. Only a JSONException is caught, and its stack
        // trace is printed.
        if (!params.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(params)

                val callBackMethod = jsonObject.optString("callback")
                this.aliPayOverseaActivityWeakReference.get()?.initJs(callBackMethod)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun pay(params: String) {

        val map = jsonToMap(params)
        this.aliPayOverseaActivityWeakReference.get()?.payCreateOrder(map)
    }

    @JavascriptInterface
    override fun exit(){
        this.aliPayOverseaActivityWeakReference.get()?.close()
    }

    /**
     * It has no annotation, so the page cannot call it. It flattens one level:
     * {"amount":10,"item":{"id":1}} gives amount="10" and item="{"id":1}".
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
