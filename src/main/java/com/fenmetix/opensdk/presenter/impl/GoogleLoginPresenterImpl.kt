package com.fenmetix.opensdk.presenter.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.constant.UIPageType

/** Google login check (account id and ID token, email as extra). */
class GoogleLoginPresenterImpl(executor: Executor, mainThread: MainThread) :
    ThirdPartyLoginPresenterImpl(executor, mainThread, UIPageType.GOOGLE)
