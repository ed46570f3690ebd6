/*
 * Bridges calls from a web page's JavaScript to a UserCenterActivity: each exposed method parses a
 * JSON string where it takes one, then forwards the fields. The activity is held only through a
 * WeakReference, so every call that reaches it does nothing once it has been collected. init and
 * bindAccount pass along a callback name the page supplies. bindResult turns the page's bind
 * outcome into a success Intent, a cancel or a failure, and report sends analytics fields without
 * touching the activity. JSON parse errors are printed and swallowed, except in bindResult, which
 * also reports them as a failure.
 */
package com.fenmetix.opensdk.ui

import android.content.Intent
import android.webkit.JavascriptInterface

import com.fenmetix.libopensdk.base.JSHook
import com.fenmetix.libopensdk.constant.ResultCode
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libopensdk.util.LogUtil

import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

class UserCenterJSHook(private val userCenterActivityWeakReference: WeakReference<UserCenterActivity>) :
    JSHook() {

    @JavascriptInterface
    fun init(params: String?) {
        // Null or empty params are ignored without calling the activity, so initJs never runs and
        // no callback name is registered.
        if (!params.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(params)
                // optString yields an empty string when "callback" is absent, and that empty name
                // is still passed to initJs.
                val callback = jsonObject.optString("callback")
                userCenterActivityWeakReference.get()?.initJs(callback)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    override fun exit() {
        userCenterActivityWeakReference.get()?.close()
    }

    @JavascriptInterface
    fun switchAccount() {
        userCenterActivityWeakReference.get()?.switchAccount()
    }

    @JavascriptInterface
    fun login() {
        userCenterActivityWeakReference.get()?.login()
    }

    @JavascriptInterface
    fun logout() {
        userCenterActivityWeakReference.get()?.logout()
    }

    @JavascriptInterface
    fun report(params: String) {
        LogUtil.d("UserCenter report $params")
        // Unlike init, params is not checked for emptiness; an empty or malformed string throws
        // JSONException, which is only printed, so nothing is reported.
        try {
            val jsonObject = JSONObject(params)
            val step = jsonObject.optString("step")
            val reportNum = jsonObject.optString("reportNum")
            val eventName = jsonObject.optString("eventName")
            val states = jsonObject.optString("states")
            val errorCode = jsonObject.optString("errorCode")
            val errorMsg = jsonObject.optString("errorMsg")
            // All six fields go through as strings; missing keys arrive as empty strings rather
            // than null.
            AnalyticsTrackUtil.report(
                step,
                reportNum,
                eventName,
                states,
                errorCode,
                errorMsg
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun bindAccount(params: String) {
        LogUtil.d("bindAccount $params")
        try {
            val jsonObject = JSONObject(params)
            val authType = jsonObject.optString("authType")
            //回调函数名
            val callback = jsonObject.optString("callback")

            // authType is mapped by name to a UIPageType before the call, and the callback name is
            // forwarded unchanged.
            userCenterActivityWeakReference.get()?.bindAccount(
                callback,
                UIPageType.getPageTypeByName(authType)
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun bindResult(params: String) {
        LogUtil.d("bindResult $params")
        try {
            val jsonObject = JSONObject(params)
            val status = jsonObject.optString("status")
            // Only the exact string "ok" counts as success; any other status, including a missing
            // one, takes the error branch.
            if (status == "ok") {
                val intent = Intent()
                val oauthType = jsonObject.optString("oauth_type")
                intent.putExtra("open_id", jsonObject.optString("open_id"))
                intent.putExtra("token", jsonObject.optString("token"))
                intent.putExtra("oauth_type", oauthType)
                intent.putExtra("nickname", jsonObject.optString("nickname"))
                intent.putExtra("user_id", jsonObject.optString("user_id"))
                // googlePlayerId is added only for the "PlayGames" oauth type; other types carry
                // just the five common extras.
                if (oauthType == "PlayGames") {
                    intent.putExtra(
                        "googlePlayerId",
                        jsonObject.optString("googlePlayerId")
                    )
                }
                userCenterActivityWeakReference.get()?.bindSuccess(intent)
            } else {
                val errorCode = jsonObject.optString("error_code")
                val errorMsg = jsonObject.optString("error_msg")
                // The cancel code is compared as a decimal string: if NATIVE_BIND_CANCEL.code were
                // 5, only "5" matches, not "05". A match calls bindCancel instead of bindFailed.
                if (errorCode == ResultCode.NATIVE_BIND_CANCEL.code.toString()) {
                    userCenterActivityWeakReference.get()?.bindCancel()
                } else {
                    userCenterActivityWeakReference.get()?.bindFailed(errorCode, errorMsg)
                }
            }
        } catch (e: JSONException) {
            // A malformed result still ends the bind flow: the activity gets bindFailed with an
            // empty code and the exception text as the message.
            LogUtil.d("绑定结果解析错误")
            userCenterActivityWeakReference.get()?.bindFailed("", e.toString())
            e.printStackTrace()
        }
    }
}
