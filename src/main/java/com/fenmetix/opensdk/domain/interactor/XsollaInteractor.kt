package com.fenmetix.opensdk.domain.interactor

import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment

/**
 * Pay flow for Xsolla: create an order (its extra gives the checkout token), then verify it by id.
 */
interface XsollaInteractor : Interactor {
    fun createOrder(
        order: OpenSDKOrderInfo,
        callback: Interactor.Callback<Payment>,
        extra: Map<String, String> = mapOf()
    )
    fun checkOrder(
        orderId: String,
        orderResponse: String?,
        version: String,
        callback: Interactor.Callback<Payment>
    )
}
