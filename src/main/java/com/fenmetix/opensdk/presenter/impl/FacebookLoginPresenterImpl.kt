package com.fenmetix.opensdk.presenter.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.constant.UIPageType

/** Facebook login check (user id and access token). */
class FacebookLoginPresenterImpl(executor: Executor, mainThread: MainThread) :
    ThirdPartyLoginPresenterImpl(executor, mainThread, UIPageType.FACEBOOK)
