/*
 * Routes AliPay Overseas payments through the shared AbstractPayInteractor, which each instance
 * builds with the given executor, main thread and its own new ApiClient. Creating an order
 * forwards to postOrder under the tag "AliPayOversea". Checking an order builds a parameter map
 * and forwards it to verifyOrder, and the callback receives the resulting Payment.
 */
package com.fenmetix.opensdk.domain.interactor.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractPayInteractor
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ApiClient
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.opensdk.domain.interactor.AliPayOverseaInteractor

/**
 * interactor AliPay Overseas 支付
 */
class AliPayOverseaInteractorImpl(
    executor: Executor,
    mainThread: MainThread
) : AbstractPayInteractor(executor, mainThread, ApiClient()), AliPayOverseaInteractor {

    override fun createOrder(
        order: OpenSDKOrderInfo,
        callback: Interactor.Callback<Payment>,
        extra: Map<String, String>
    ) {
        postOrder("AliPayOversea", order, callback, extra)
    }

    override fun checkOrder(
        orderId: String,
        orderResponse: String?,
        version: String,
        callback: Interactor.Callback<Payment>
    ) {
        // orderResponse is never sent, so only the same platform tag used in createOrder and the
        // caller's version reach verifyOrder.
        val params = mutableMapOf<String, String>()
        params["platform"] = "AliPayOversea"
        params["platform_version"] = version
        verifyOrder(orderId, params, callback = callback)
    }

}
