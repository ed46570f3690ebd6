package com.fenmetix.libopensdk.service.login.presenter

import com.fenmetix.libopensdk.architecture.ui.ILoginView

/**
 * Sends a third-party sign-in (uid and token) to the server and reports to loginView.
 */
interface ThirdPartyLoginPresenter {

    fun loginCheck(
        displayName: String,
        uid: String,
        token: String,
        version: String,
        loginView: ILoginView?,
        extra: String?
    )
}
