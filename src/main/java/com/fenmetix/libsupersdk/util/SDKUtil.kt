package com.fenmetix.libsupersdk.util

import com.fenmetix.libsupersdk.interceptor.DefaultCheckOrderInterceptor
import com.fenmetix.libsupersdk.interceptor.DefaultLoginInterceptor
import com.fenmetix.libsupersdk.interceptor.Interceptor
import com.fenmetix.libsupersdk.manager.DataManager
import com.fenmetix.libsupersdk.manager.i.IHttpListener
import com.fenmetix.libsupersdk.model.AResData
import com.fenmetix.libsupersdk.model.PayInfo

/**
 * Client of the SuperSDK server (base URL = meta-data SSDK_SURL, e.g. "http://host/app/").
 *
 * Every call is a form POST of app_id, channel_id, the call's own values and `sign`, where sign =
 * MD5Util.MD5 (upper-case hex) of the other parameters sorted by key as "k1=v1&k2=v2&...".
 *   user/verify  uid, token, ext (+ caller params)          -> data supersdk_uid,
 *                anti_addiction_switch ("true"), anti_addiction_interval (ms); extra direct_notice, pi
 *   order/create the game's payment data keys (+ caller params, e.g. countryCode)
 *                -> data order_id, order_amount, product_name, product_id, currency_type
 *   order/check  order_id, sdk_order_id                     -> the same data plus pay_status ("SUCCESS")
 *   user/heart   uid (supersdk uid), pi                     -> status only
 * Answer: {"status":"ok"|"fail","error_no":N,"error_msg":"...","data":{...},"extra":{...}}
 * (see AResData). Answers are handled on the main thread.
 */
object SDKUtil {
    private const val VERIFY_USER = "user/verify"
    private const val CREATE_ORDER = "order/create"
    private const val CHECK_ORDER = "order/check"
    private const val HEART = "user/heart"

    /**
     * The caller's interceptor runs first; when it returns false, DefaultLoginInterceptor reports
     * the result to the game.
     */
    @JvmStatic
    fun doVerifyUser(
        uid: String?,
        token: String?,
        ext: String,
        params: HashMap<String, String>,
        interceptor: Interceptor<AResData>
    ) {
        params["uid"] = uid ?: ""
        params["token"] = token ?: ""
        params["ext"] = ext
        post(VERIFY_USER, params) { resData ->
            if (!interceptor.intercept(resData)) {
                DefaultLoginInterceptor().intercept(resData)
            }
        }
    }

    /**
     * Sends the payment data with both maps' entries; the callback gets the answer.
     */
    @JvmStatic
    fun createOrder(
        paymentData: Map<String, String>,
        extData: Map<String, String>,
        params: Map<String, String>,
        callback: (AResData?) -> Unit
    ) {
        val all = HashMap(paymentData)
        all.putAll(extData)
        all.putAll(params)
        post(CREATE_ORDER, all) { resData -> callback(resData) }
    }

    /**
     * Asks whether the order is paid; DefaultCheckOrderInterceptor reports the result.
     */
    @JvmStatic
    fun checkOrder(payInfo: PayInfo, params: Map<String, String>) {
        val all = HashMap(params)
        all["order_id"] = payInfo.orderId ?: ""
        post(CHECK_ORDER, all) { resData ->
            DefaultCheckOrderInterceptor(false, payInfo.orderId).intercept(resData)
        }
    }

    /**
     * One anti-addiction heartbeat of the logged-in player; the answer is only logged.
     */
    @JvmStatic
    fun heart() {
        val params = HashMap<String, String>()
        params["uid"] = DataManager.getInstance().curUID
        params["pi"] = DataManager.getInstance().pi?.toString() ?: ""
        post(HEART, params) { resData ->
            LogUtil.d("SuperSDK", "heart: ${resData.isOk} ${resData.errorMsg}")
        }
    }

    private fun post(path: String, params: Map<String, String>, onAnswer: (AResData) -> Unit) {
        val dataManager = DataManager.getInstance()
        val form = HashMap(params)
        form["app_id"] = dataManager.appId
        form["channel_id"] = dataManager.appChannelId
        form["sign"] = sign(form)
        HttpTask(dataManager.activity).doPost(form, dataManager.serverUrl + path, object : IHttpListener {
            override fun onResponse(response: String?) {
                onAnswer(AResData(response))
            }

            override fun onCancelled() {
                onAnswer(AResData(null))
            }
        })
    }

    private fun sign(params: Map<String, String>): String {
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return MD5Util.MD5(text)
    }
}
