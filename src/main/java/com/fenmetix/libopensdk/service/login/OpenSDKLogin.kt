/*
 * Starts the login activity for a result and turns the result codes it reports into calls to a
 * callback supplied by the caller. Results do not come through the caller's activity directly but
 * as ActivityResultEvent posts on the shared bus, which this object subscribes to when it is
 * constructed. login stores the callback and starts MainLoginActivity with REQUEST_CODE.
 * onActivityResult ignores other request codes, maps each known result code to a callback call,
 * and for the two NATIVE restart codes launches the activity again.
 */
package com.fenmetix.libopensdk.service.login

import android.app.Activity
import android.content.Intent

import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.DataKeys
import com.fenmetix.libopensdk.constant.ResultCode
import com.fenmetix.libopensdk.event.ActivityResultEvent
import com.fenmetix.libopensdk.model.OpenSDKUserInfo
import com.fenmetix.libopensdk.service.login.ui.MainLoginActivity
import com.fenmetix.libopensdk.util.LogUtil

class OpenSDKLogin {
    /**
     * Only login sets this, and switchAccount keeps it. Results of an account switch therefore go
     * to the callback from the last login call, or nowhere if login was never called.
     */
    private var callback: ((OpenSDKUserInfo?, ResultCode, String) -> Unit)? = null

    companion object {
        const val REQUEST_CODE = 12346
    }

    init {
        BusProvider.getInstance().register(this)
    }

    fun login(activity: Activity, callback: ((OpenSDKUserInfo?, ResultCode, String) -> Unit)?) {
        this.callback = callback
        activity.startActivityForResult(Intent(activity, MainLoginActivity::class.java), REQUEST_CODE)
    }

    fun switchAccount(activity: Activity) {
        val intent = Intent(activity, MainLoginActivity::class.java)
        // Sent as text; MainPresenterImpl parses it with toBoolean, and the result skips silent
        // and automatic logins.
        intent.putExtra(DataKeys.Common.SWITCH_ACCOUNT, "true")
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    @Subscribe
    fun onActivityResult(event: ActivityResultEvent) {
        val requestCode = event.requestCode
        val resultCode = event.resultCode
        val intent = event.intent
        if (requestCode == REQUEST_CODE) {
            when (resultCode) {
                ResultCode.LOGIN_SUCCESS.code -> {
                    // Success results must carry an intent, or the assertion throws.
                    callback?.invoke(getUserInfo(intent!!), ResultCode.LOGIN_SUCCESS, "login success")
                }

                ResultCode.LOGIN_CANCEL.code -> {
                    callback?.invoke(null, ResultCode.LOGIN_CANCEL, "login cancel")
                }

                ResultCode.LOGIN_FAIL.code -> {
                    callback?.invoke(null, ResultCode.LOGIN_FAIL, "login fail")
                }

                ResultCode.LOGOUT.code -> {
                    callback?.invoke(null, ResultCode.LOGOUT, "logout")
                }

                ResultCode.NATIVE_LOGIN.code -> {
                    // Relaunches with the stored callback; event.context must be an Activity or
                    // the cast throws.
                    login(event.context as Activity, callback)
                }

                ResultCode.NATIVE_SWITCH_ACCOUNT.code -> {
                    switchAccount(event.context as Activity)
                }

                ResultCode.NATIVE_BIND_SUCCESS.code -> {
                    callback?.invoke(getUserInfo(intent!!), ResultCode.NATIVE_BIND_SUCCESS, "bind success")
                }

                ResultCode.NATIVE_BIND_CANCEL.code -> {
                    callback?.invoke(null, ResultCode.NATIVE_BIND_CANCEL, "bind cancel")
                }

                else -> {
                }
            }
        }
    }

    private fun getUserInfo(intent: Intent): OpenSDKUserInfo {
        val openId = intent.getStringExtra("open_id")
        val token = intent.getStringExtra("token")
        val oauthType = intent.getStringExtra("oauth_type")
        // An array extra such as ["email", "mobile"] becomes "email,mobile", and a missing extra
        // stays null.
        val bindAccount = intent.getStringArrayExtra("bind_accounts")?.joinToString(",")
        val isMobileStr = intent.getStringExtra("is_mobile")
        // Only a case-insensitive "true" gives true; a missing or empty extra gives false.
        val isMobile = !isMobileStr.isNullOrEmpty() && isMobileStr.toBoolean()
        LogUtil.d("==============bindAccount " + bindAccount + ", isMobileStr: " + isMobileStr + ", isMobile: " + isMobile)
        return OpenSDKUserInfo(openId, token, oauthType, bindAccount, isMobile)
    }
}
