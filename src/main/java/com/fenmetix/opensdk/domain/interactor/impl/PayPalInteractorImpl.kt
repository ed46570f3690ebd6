/*
 * Implements PayPal payments by passing work to the inherited AbstractPayInteractor methods,
 * labelling every request with the fixed platform name "PayPal".
 */
package com.fenmetix.opensdk.domain.interactor.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractPayInteractor
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ApiClient
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.opensdk.domain.interactor.PayPalInteractor

/**
 * Each instance builds its own no-argument ApiClient and passes it to the base class along with
 * the executor and main thread.
 */
class PayPalInteractorImpl(executor: Executor, mainThread: MainThread) : AbstractPayInteractor(executor, mainThread,
        ApiClient(
        )), PayPalInteractor {

    override fun createOrder(order: OpenSDKOrderInfo, callback: Interactor.Callback<Payment>) {
        postOrder("PayPal", order, callback)
    }

    override fun checkOrder(orderId: String, version: String, callback: Interactor.Callback<Payment>) {
        // The caller's version string is sent unchecked as platform_version, next to the fixed
        // platform name.
        val params = mapOf("platform" to "PayPal", "platform_version" to version)
        verifyOrder(orderId, params, callback)
    }
}
