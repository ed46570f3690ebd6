/*
 * Builds the guest-login parameters and hands them, with the GUEST page type and the callback, to
 * the base class's request.
 */
package com.fenmetix.opensdk.domain.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractLoginInteractor
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ResponseRepository
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.model.UserResponse

/**
 * Guest login: the server finds or creates this device's guest account (POST open/oauth).
 */
class GuestLoginInteractorImpl(
    executor: Executor,
    mainThread: MainThread,
    responseRepository: ResponseRepository
) : AbstractLoginInteractor(executor, mainThread, responseRepository) {

    fun login(clientId: String, tempId: String, callback: Interactor.Callback<UserResponse>) {
        val params = HashMap<String, Any>()
        // The type is fixed here, unlike in ThirdPartyLoginInteractorImpl, where it comes from the
        // page. platform_version is also fixed at "1.0" here rather than passed in.
        params["oauth_type"] = "Guest"
        params["clientId"] = clientId
        params["temp_id"] = tempId
        params["platform_version"] = "1.0"
        request(UIPageType.GUEST, params, callback)
    }
}
