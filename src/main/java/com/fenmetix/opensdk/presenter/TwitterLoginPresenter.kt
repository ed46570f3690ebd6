package com.fenmetix.opensdk.presenter

import com.fenmetix.libopensdk.architecture.ui.ILoginView
import com.fenmetix.libopensdk.model.TwitterToken
import com.fenmetix.libopensdk.service.login.presenter.ThirdPartyLoginPresenter

/**
 * Twitter sign-in: the request token whose URL the authorize page opens, then the login check of
 * the page's oauth token and verifier.
 */
interface TwitterLoginPresenter : ThirdPartyLoginPresenter {

    fun interface TokenCallback {
        fun onToken(token: TwitterToken)
    }

    /** The callback always runs; the token has no URL when the request failed. */
    fun requestToken(version: String, loginView: ILoginView?, callback: TokenCallback)
}
