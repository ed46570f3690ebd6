/*
 * Forwards Play Games login requests to a single interactor and hands each result to an optional
 * login view. The interactor is built once, in the field initializer, from the constructor's
 * executor and main thread and a new ApiClient. Each login method passes its arguments to the
 * matching interactor call, along with an anonymous callback. That callback sends success to
 * onLoginSuccess and failure to onLoginFail. Two methods, loginCheck and silentLoginCheck, first
 * put the view into a waiting state. The guest-status check only delegates and gives back no
 * result.
 */
package com.fenmetix.opensdk.playgames.presenter.impl

import android.content.Context
import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ApiClient
import com.fenmetix.libopensdk.architecture.presentation.presenter.base.AbstractPresenter
import com.fenmetix.libopensdk.architecture.ui.ILoginView
import com.fenmetix.libopensdk.service.login.presenter.ThirdPartyLoginPresenter
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.UserResponse
import com.fenmetix.opensdk.playgames.domain.interactor.impl.PlayGamesLoginInteractorImpl

/**
 * Google Play Games Services 登录Presenter实现类
 */

class PlayGamesLoginPresenterImpl(executor: Executor, mainThread: MainThread):
    AbstractPresenter(
        executor,
        mainThread
    ),
    ThirdPartyLoginPresenter {

    /**
     * Every call in this presenter goes to this one instance, so all requests share the same
     * executor, main thread and ApiClient.
     */
    private val playGamesLoginInteractor = PlayGamesLoginInteractorImpl(
        executor, mainThread, ApiClient()
    )


    /**
     * Only uid, token and version reach the interactor; displayName is used just for the waiting
     * state and extra is ignored.
     */
    override fun loginCheck(
        displayName: String,
        uid: String,
        token: String,
        version: String,
        loginView: ILoginView?,
        extra: String?
    ) {
        // When loginView is null, the request is still sent, but its result is dropped because
        // every view call is null-safe.
        loginView?.onLoginWaiting(displayName)
        playGamesLoginInteractor.login(
            uid, token, version, object : Interactor.Callback<UserResponse> {
                override fun success(userResponse: UserResponse) {
                    loginView?.onLoginSuccess(userResponse)
                }

                override fun fail(error: ApiError) {
                    loginView?.onLoginFail(error)
                }
            }
        )
    }

    /**
     * Silent login check.
     */
    fun silentLoginCheck(
        openId: String,
        userToken: String,
        serverAuthCode: String,
        version: String,
        loginView: ILoginView?
    ) {
        loginView?.onLoginWaiting(openId)
        // Here openId also serves as the waiting label, and serverAuthCode is passed on along with
        // the user token.
        playGamesLoginInteractor.silentLogin(openId, userToken, serverAuthCode, version, object :
            Interactor.Callback<UserResponse> {
            override fun success(userResponse: UserResponse) {
                loginView?.onLoginSuccess(userResponse)
            }

            override fun fail(error: ApiError) {
                loginView?.onLoginFail(error)
            }
        })
    }

    /**
     * 快速检查登录状态
     */
    fun fastCheckLogin(
        openId: String,
        token: String,
        version: String,
        loginView: ILoginView?
    ) {
        // Unlike the other two login paths, no waiting state is shown before this check.
        playGamesLoginInteractor.fastCheck(openId, token, version, object : Interactor.Callback<UserResponse> {
            override fun success(userResponse: UserResponse) {
                loginView?.onLoginSuccess(userResponse)
            }

            override fun fail(error: ApiError) {
                loginView?.onLoginFail(error)
            }
        })
    }

    /**
     * 检查游客账号状态
     */
    fun checkGuestStatus(context: Context) {
        // No callback is passed, so any result of the guest check is left to the interactor.
        playGamesLoginInteractor.checkGuestStatus(context)
    }

}
