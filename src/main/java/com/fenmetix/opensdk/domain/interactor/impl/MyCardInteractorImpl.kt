/*
 * Handles MyCard payments through AbstractPayInteractor, built with the given executor, main
 * thread and a new ApiClient per instance. createOrder posts the order tagged "MyCard". checkOrder
 * sends the caller's area with a fixed platform version instead of taking one, and the callback
 * receives the Payment.
 */
package com.fenmetix.opensdk.domain.interactor.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractPayInteractor
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ApiClient
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.opensdk.domain.interactor.MyCardInteractor

/**
 * interactor MyCard 支付
 */
class MyCardInteractorImpl(executor: Executor, mainThread: MainThread): AbstractPayInteractor(executor, mainThread, ApiClient()), MyCardInteractor {

    override fun createOrder(order: OpenSDKOrderInfo, extra: Map<String, String>, callback: Interactor.Callback<Payment>) {
        postOrder("MyCard", order, callback, extra)
    }

    override fun checkOrder(orderId: String, area: String, callback: Interactor.Callback<Payment>) {
        val verifyParams = mutableMapOf<String, String>()
        verifyParams["area"] = area
        verifyParams["platform"] = "MyCard"
        // The version is hard-coded here, unlike the sibling implementations, where callers supply
        // it.
        verifyParams["platform_version"] = "1.0"
        verifyOrder(orderId, verifyParams, callback = callback)
    }

}
