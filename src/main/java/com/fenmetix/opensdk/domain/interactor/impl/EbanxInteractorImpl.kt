/*
 * Handles Ebanx payments by delegating to AbstractPayInteractor, which receives the given
 * executor, main thread and a new ApiClient for each instance. createOrder hands the order and
 * extras to postOrder tagged "Ebanx". checkOrder passes that tag and the caller's version to
 * verifyOrder, and the callback receives the Payment.
 */
package com.fenmetix.opensdk.domain.interactor.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractPayInteractor
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ApiClient
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.opensdk.domain.interactor.EbanxInteractor

/**
 * interactor ebanx 支付
 */
class EbanxInteractorImpl(executor: Executor, mainThread: MainThread): AbstractPayInteractor(executor, mainThread, ApiClient()), EbanxInteractor {

    override fun createOrder(order: OpenSDKOrderInfo, callback: Interactor.Callback<Payment>, extra: Map<String, String>) {
        postOrder("Ebanx", order, callback, extra)
    }

    override fun checkOrder(orderId: String, orderResponse: String?, version: String, callback: Interactor.Callback<Payment>) {
        // orderResponse is not used, so verification depends only on orderId, the tag and the
        // version.
        val params = mutableMapOf<String, String>()
        params["platform"] = "Ebanx"
        params["platform_version"] = version
        verifyOrder(orderId, params, callback = callback)
    }

}
