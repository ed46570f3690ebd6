package com.fenmetix.opensdk.presenter.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.ui.ILoginView
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.opensdk.presenter.TwitterLoginPresenter

/** Twitter request token and login check (oauth token and verifier). */
class TwitterLoginPresenterImpl(executor: Executor, mainThread: MainThread) :
    ThirdPartyLoginPresenterImpl(executor, mainThread, UIPageType.TWITTER), TwitterLoginPresenter {

    // The view is not told: the plugin reports a token with no URL itself.
    override fun requestToken(version: String, loginView: ILoginView?, callback: TwitterLoginPresenter.TokenCallback) {
        interactor.requestToken(version) { callback.onToken(it) }
    }
}
