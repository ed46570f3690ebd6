/*
 * Runs a third-party login check and reports the outcome to a login view. The view is first put
 * into its waiting state. The interactor then sends the uid, token, version and extra under this
 * presenter's page type. Its success or failure ends at onLoginSuccess or onLoginFail.
 */
package com.fenmetix.opensdk.presenter.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ApiClient
import com.fenmetix.libopensdk.architecture.presentation.presenter.base.AbstractPresenter
import com.fenmetix.libopensdk.architecture.ui.ILoginView
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.UserResponse
import com.fenmetix.libopensdk.service.login.presenter.ThirdPartyLoginPresenter
import com.fenmetix.opensdk.domain.impl.ThirdPartyLoginInteractorImpl

/**
 * Login check of a third-party account (oauth_type = the page's name); the Facebook, Google and
 * Twitter presenters differ only in the page.
 */
open class ThirdPartyLoginPresenterImpl(executor: Executor, mainThread: MainThread, private val pageId: UIPageType) :
    AbstractPresenter(executor, mainThread), ThirdPartyLoginPresenter {

    /**
     * Protected so that subclasses can make further calls on it, as the Twitter presenter does for
     * requestToken. Each presenter builds its own interactor with a fresh ApiClient.
     */
    protected val interactor = ThirdPartyLoginInteractorImpl(executor, mainThread, ApiClient())

    override fun loginCheck(displayName: String, uid: String, token: String, version: String,
                            loginView: ILoginView?, extra: String?) {
        // displayName is only shown while waiting
        loginView?.onLoginWaiting(displayName)
        // With a null loginView the request still runs, but its result is dropped.
        interactor.login(pageId, uid, token, version, extra, object : Interactor.Callback<UserResponse> {
            override fun success(userResponse: UserResponse) {
                loginView?.onLoginSuccess(userResponse)
            }

            override fun fail(error: ApiError) {
                loginView?.onLoginFail(error)
            }
        })
    }
}
