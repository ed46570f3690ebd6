/*
 * Builds the provider login request and, for Twitter, fetches the request token. login puts the
 * provider's uid, token and version under the page's action name and passes them to the base
 * class's request. requestToken posts directly through the repository and turns every outcome into
 * a TwitterToken, so its callback never sees an ApiError.
 */
package com.fenmetix.opensdk.domain.impl

import com.fenmetix.libopensdk.api.AbstractHandler
import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractLoginInteractor
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ConnectApi
import com.fenmetix.libopensdk.architecture.network.ResponseRepository
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.TwitterToken
import com.fenmetix.libopensdk.model.UserResponse

/**
 * Server side of the Facebook, Google and Twitter sign-ins: the login check of the provider's
 * account and token (POST open/oauth), and Twitter's request token.
 */
class ThirdPartyLoginInteractorImpl(
    executor: Executor,
    mainThread: MainThread,
    private val responseRepository: ResponseRepository
) : AbstractLoginInteractor(executor, mainThread, responseRepository) {

    /** extra (Google's email) goes as user_extra. */
    fun login(pageId: UIPageType, uid: String, token: String, version: String, extra: String?,
              callback: Interactor.Callback<UserResponse>) {
        val params = HashMap<String, Any>()
        // The page's action name tells the server which provider this account belongs to.
        params["oauth_type"] = pageId.actionName
        params["platform_uid"] = uid
        params["access_token"] = token
        params["platform_version"] = version
        // The key is sent only when extra is non-null; an empty string is still sent.
        extra?.let { params["user_extra"] = it }
        request(pageId, params, callback)
    }

    /** A failed request gives a token with no URL. */
    fun requestToken(version: String, callback: (TwitterToken) -> Unit) {
        val params = HashMap<String, Any>()
        params["oauth_type"] = UIPageType.TWITTER.actionName
        params["platform_version"] = version
        responseRepository.doPost("open/oauth/requestToken", params, object : ConnectApi.Callback<TwitterToken> {
            override fun onSuccess(token: TwitterToken) {
                // Status is compared ignoring case. Any other status keeps the answer's message
                // but clears its token field, so callers can test that field for null.
                callback(if ("ok".equals(token.status, true)) token else token.copy(token = null))
            }

            override fun onFail(error: ApiError) {
                // A failed request becomes a "fail" token carrying the error's message and no
                // token, the same shape as a non-ok answer.
                callback(TwitterToken("fail", error.errorMsg, null))
            }
        }, AbstractHandler(TwitterToken::class.java))
    }
}
