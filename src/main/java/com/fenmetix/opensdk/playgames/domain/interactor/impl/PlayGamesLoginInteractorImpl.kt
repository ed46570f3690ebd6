/*
 * Sends Play Games sign-in requests to the server through the ResponseRepository and turns the
 * replies into success or failure on the caller's Interactor.Callback. login hands its params to
 * the inherited request flow. silentLogin and fastCheck call the repository directly, read the
 * status themselves and stamp the PLAY_GAMES page id on accepted users. checkGuestStatus asks
 * whether guest login is allowed and stores the answer in OpenSDKUtil.CAN_GUEST_LOGIN.
 */
package com.fenmetix.opensdk.playgames.domain.interactor.impl

import android.content.Context
import com.fenmetix.libopensdk.api.UserHandler
import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractLoginInteractor
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ConnectApi
import com.fenmetix.libopensdk.architecture.network.ResponseRepository
import com.fenmetix.libopensdk.architecture.network.ServerError
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.GuestLoginStatus
import com.fenmetix.libopensdk.model.UserResponse
import com.fenmetix.libopensdk.util.ErrorUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.libopensdk.util.OpenSDKUtil
import com.fenmetix.libopensdk.util.SharedPrefsUtil
import com.fenmetix.opensdk.playgames.domain.interactor.PlayGamesLoginInteractor

class PlayGamesLoginInteractorImpl(
    executor: Executor,
    mainThread: MainThread,
    private val responseRepository: ResponseRepository
) : AbstractLoginInteractor(executor, mainThread, responseRepository),
    PlayGamesLoginInteractor {

    companion object {
        private const val FAST_CHECK_URL = "open/auth/playGamesVerify"
    }

    /**
     * For a full login, the Google auth code goes as access_token and the player ID as
     * platform_uid. AbstractLoginInteractor.request then performs the call under the PLAY_GAMES
     * page type.
     */
    override fun login(playerId: String, serverAuthToken: String, version: String, callback: Interactor.Callback<UserResponse>) {
        val params = HashMap<String, Any>()
        params["oauth_type"] = "PlayGames"
        params["access_token"] = serverAuthToken
        params["platform_uid"] = playerId
        params["platform_version"] = version

        request(UIPageType.PLAY_GAMES, params, callback)
    }

    /**
     * Silent login sends the saved openId and user token to open/oauth along with a fresh server
     * auth code.
     */
    override fun silentLogin(openId: String, userToken: String, serverAuthCode: String, version: String, callback: Interactor.Callback<UserResponse>) {
        val params = HashMap<String, Any>()
        params["oauth_type"] = "PlayGames"
        params["access_token"] = serverAuthCode
        params["open_id"] = openId
        params["token"] = userToken
        params["platform_version"] = version

        // Unlike login, this skips request and reads the reply here, so success needs status "ok"
        // in any letter case.
        responseRepository.doPost(
            "open/oauth",
            params,
            object : ConnectApi.Callback<UserResponse> {
                override fun onSuccess(user: UserResponse) {
                    if ("ok".equals(user.status, true)) {
                        user.pageId = UIPageType.PLAY_GAMES
                        callback.success(user)
                    } else if (ServerError.PG_AUTH_FAILED.errorCode == user.errorCode) {
                        callback.fail(ErrorUtil.responseError(ServerError.PG_AUTH_FAILED.errorCodeString))
                    } else {
                        callback.fail(ErrorUtil.responseError(user.errorMsg))
                    }
                }

                override fun onFail(error: ApiError) {
                    callback.fail(error)
                }
            },
            UserHandler(),
        )
    }

    /**
     * fastCheck only checks the stored openId and token, by GET, and sends no Google credential.
     */
    override fun fastCheck(openId: String, token: String, version: String, callback: Interactor.Callback<UserResponse>) {
        val params = HashMap<String, Any>()
        params["oauth_type"] = "PlayGames"
        params["open_id"] = openId
        params["token"] = token
        params["platform_version"] = version

        responseRepository.doGet(
            FAST_CHECK_URL,
            params,
            object : ConnectApi.Callback<UserResponse> {
                override fun onSuccess(userResponse: UserResponse) {
                    if ("ok".equals(userResponse.status, true)) {
                        userResponse.pageId = UIPageType.PLAY_GAMES
                        // When the nickname is null or empty, the whole extra is dropped. For
                        // example, a reply with extra.nickname = "" reaches the callback with
                        // extra = null.
                        if (userResponse.user?.extra?.nickname.isNullOrEmpty()) {
                            LogUtil.d("PlayGames fastCheck: nickname is empty, discard extra to preserve local cache")
                            userResponse.user?.extra = null
                        }
                        callback.success(userResponse)
                    } else {
                        callback.fail(ErrorUtil.responseError(userResponse.errorMsg))
                    }
                }
                override fun onFail(error: ApiError) {
                    callback.fail(error)
                }
            },
            UserHandler(),
        )
    }

    /**
     * 查询游客登录是否可用，结果写入 OpenSDKUtil.CAN_GUEST_LOGIN
     */
    fun checkGuestStatus(context: Context) {
        // Reads the stored guest temp_id from the guest_user_info file, which defaults to empty
        // when none has been saved.
        val tempId = SharedPrefsUtil.getString(
            context,
            "guest_user_info",
            "temp_id",
            ""
        )
        val clientId = OpenSDKUtil.getUniqueClientId(context)
        LogUtil.d("PlayGames checkGuestStatus: start, tempId=$tempId, clientId=$clientId")

        val params = HashMap<String, Any>()
        params["oauth_type"] = "Guest"
        // The !! throws if either lookup returned null, before any request is sent.
        params["temp_id"] = tempId!!
        params["platform_version"] = "1.0"
        params["clientId"] = clientId!!
        params["autoGuestMode"] = ""

        // On success the server's guestLogin value replaces OpenSDKUtil.CAN_GUEST_LOGIN. On
        // failure the flag keeps its previous value and the error is only logged.
        reqCheckGuestLogin(
            UIPageType.GUEST,
            params,
            object : Interactor.Callback<GuestLoginStatus> {
                override fun success(t: GuestLoginStatus) {
                    LogUtil.d("PlayGames checkGuestStatus: CAN_GUEST_LOGIN=${t.guestLogin}")
                    OpenSDKUtil.CAN_GUEST_LOGIN = t.guestLogin
                }

                override fun fail(error: ApiError) {
                    LogUtil.d("PlayGames checkGuestStatus: failed, ${error.errorMsg}")
                }
            },
        )
    }
}
