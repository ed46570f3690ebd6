/*
 * Google Play orders go through the shared pay base class. createOrder posts a new order under the
 * platform name "GooglePlay". checkOrder hands the order id, together with the purchase's product
 * id and token, to verifyOrder. Both report a Payment or an ApiError through the caller's
 * callback.
 */
package com.fenmetix.opensdk.domain.interactor.impl

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractPayInteractor
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.network.ApiClient
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment

/**
 * interactor Google Play 支付
 */
class GooglePlayInteractorImpl(executor: Executor, mainThread: MainThread) :
    AbstractPayInteractor(executor, mainThread, ApiClient()) {

    fun createOrder(order: OpenSDKOrderInfo, callback: Interactor.Callback<Payment>) {
        // No extra map is passed here, unlike the WorldPay and Xsolla interactors, so postOrder's
        // own default applies.
        postOrder("GooglePlay", order, callback)
    }

    /**
     * The server checks the purchase token of the product with Google Play.
     */
    fun checkOrder(orderId: String, productId: String, purchaseToken: String, version: String,
                   callback: Interactor.Callback<Payment>) {
        // The keys are the request field names; the order id travels beside this map as
        // verifyOrder's first argument.
        val params = mapOf(
            "platform" to "GooglePlay",
            "platform_version" to version,
            "product_id" to productId,
            "purchase_token" to purchaseToken
        )
        verifyOrder(orderId, params, callback)
    }
}
