/*
 * WorldPay's pay flow on the shared pay base class. createOrder posts an order under the platform
 * name "WorldPay", along with the caller's extra fields. checkOrder has verifyOrder confirm that
 * order by its id, sending only the platform and its version.
 */
package com.fenmetix.opensdk.domain.interactor.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractPayInteractor
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ApiClient
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.opensdk.domain.interactor.WorldPayInteractor

/**
 * interactor WorldPay 支付
 */
class WorldPayInteractorImpl(executor: Executor, mainThread: MainThread) :
    AbstractPayInteractor(executor, mainThread, ApiClient()), WorldPayInteractor {

    override fun createOrder(order: OpenSDKOrderInfo, callback: Interactor.Callback<Payment>, extra: Map<String, String>) {
        // extra is handed on exactly as the presenter received it.
        postOrder("WorldPay", order, callback, extra)
    }

    override fun checkOrder(orderId: String, orderResponse: String?, version: String, callback: Interactor.Callback<Payment>) {
        // Same two keys the Xsolla interactor sends; only the platform value differs.
        val params = mapOf("platform" to "WorldPay", "platform_version" to version)
        verifyOrder(orderId, params, callback = callback)
    }
}
