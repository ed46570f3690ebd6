/*
 * Connects a user-center WebView page to native SDK data by running a named JavaScript function
 * with one single-quoted JSON string argument. init pushes device, app, user and role details plus
 * the stored sign-in types to the page. bindAccount stores the page's callback name and broadcasts
 * a navigation event for the matching sign-in page. bindAccountResult later sends the bind outcome
 * to that stored name, so bindAccount has to come first or the script calls an empty function
 * name. With a null webView nothing is ever sent.
 */
package com.fenmetix.opensdk.presenter

import android.webkit.WebView

import com.fenmetix.libopensdk.OpenSDKInst
import com.fenmetix.libopensdk.bus.Navigator
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.event.BindEvent
import com.fenmetix.libopensdk.model.GameRoleInfo
import com.fenmetix.libopensdk.model.SignInInfo
import com.fenmetix.libopensdk.repository.SignInRepository
import com.fenmetix.libopensdk.repository.dao.User
import com.fenmetix.libopensdk.util.JSONUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.opensdk.ui.UserCenterActivity

class UserCenterPresenterImpl(private val webView: WebView?, private val activity: UserCenterActivity) : UserCenterPresenter {

    /**
     * Holds the JavaScript function name from the latest bindAccount call; it is empty until then
     * and is replaced, not queued, on each new call.
     */
    private var bindCallBack = ""

    override fun init(method: String, user: User?, roleInfo: GameRoleInfo?) {
        sendMsgToWebInMain(method, user, roleInfo)
    }

    /**
     * Both building the map and loading the script run inside runOnUiThread, because WebView calls
     * belong on the UI thread. Any exception there is printed and swallowed, so the page simply
     * receives nothing.
     */
    private fun sendMsgToWebInMain (method: String, user: User?, roleInfo: GameRoleInfo?) {
        if (webView != null) {
            activity.runOnUiThread {
                try {
                    val info = HashMap<String, String>()

                    info["platform"] = "Android"
                    info["device_type"] = "Android"
                    info["channel"] = OpenSDKInst.channel()
                    info["app_id"] = OpenSDKInst.grantApp()
                    info["public_key"] = OpenSDKInst.publicKey()
                    info["device_id"] = OpenSDKInst.deviceId()
                    info["language"] = OpenSDKInst.config().language
                    info["nick_name"] = user?.name ?: ""
                    info["token"] = user?.token ?: ""
                    info["user_id"] = user?.userId ?: ""
                    info["open_id"] = user?.openId ?: ""
                    info["mobile"] = ""
                    info["role_id"] = roleInfo?.roleId ?: ""
                    info["role_name"] = roleInfo?.roleName ?: ""
                    // This is the authType of every stored sign-in record joined with commas, for
                    // example "Guest,Facebook". It is empty when none are stored.
                    info["login_types"] = SignInRepository.findAll().joinToString (",",transform = { it.authType.toString() })

                    // For example, a JSON value such as it's becomes it\'s inside the quoted
                    // argument, so the script reads javascript:method('...it\'s...').
                    val msg = "javascript:$method('" + escapeForJs(JSONUtil.mapToJsonStr(info)) + "')"
                    // Only the function name is logged, not the payload with the token and public
                    // key.
                    LogUtil.d("javascript:$method")
                    webView.loadUrl(msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

    }

    /**
     * The callback is stored even when no entry matches type, in which case nothing is broadcast;
     * each matching entry broadcasts once, so duplicates in bindList broadcast more than once.
     */
    override fun bindAccount(callBackMethod: String, type: UIPageType, bindList: List<SignInInfo>) {
        bindCallBack = callBackMethod
        for (info in bindList) {
            if (info.pageId == type) {
                Navigator.buildEvent().pageId(info.pageId).context(activity).withStr("isBindAccount","true").broadcast()
            }
        }

    }

    override fun bindAccountResult(event: BindEvent) {
        val info = HashMap<String, String>()
        // A success carries no bindMessage (and user_extra only when there is one), a failure
        // only oauth_type and bindMessage: a missing key reaches the page as "".
        val oauthType = event.getData("oauth_type")!!
        info["oauth_type"] = oauthType
        info["platform_version"] = event.getData("platform_version")?:""
        info["bindMessage"] = event.getData("bindMessage")?:""
        info["user_extra"] = event.getData("user_extra")?:""
        // For Twitter the same two event values go out under oauth_token and oauth_verifier
        // instead of platform_uid and access_token.
        if (oauthType == "Twitter") {
            info["oauth_token"] = event.getData("platform_uid")?:""
            info["oauth_verifier"] = event.getData("access_token")?:""
        }else {
            info["platform_uid"] = event.getData("platform_uid")?:""
            info["access_token"] = event.getData("access_token")?:""
        }
        sendMsgToWeb(bindCallBack, JSONUtil.mapToJsonStr(info)!!)

    }



    /**
     * Unlike sendMsgToWebInMain, the script string is built on the calling thread and only loadUrl
     * is posted to the UI thread, with no catch around it.
     */
    private fun sendMsgToWeb(method: String, msg: String) {
        if (webView != null) {
            val message = "javascript:$method('" + escapeForJs(msg) + "')"
            LogUtil.d("javascript:$method")
            activity.runOnUiThread {
                webView.loadUrl(message)
            }

        }
    }

    // Keeps the JSON intact inside the single-quoted JavaScript string argument
    private fun escapeForJs(msg: String?): String {
        // Backslashes are doubled before quotes are escaped so the added backslashes are not
        // doubled again: it's a\b becomes it\'s a\\b. A null msg turns into the text null.
        return msg.toString().replace("\\", "\\\\").replace("'", "\\'")
    }
}
