package com.fenmetix.opensdk.domain.interactor

import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment

/**
 * Pay flow for WorldPay: create an order, then verify it by id.
 */
interface WorldPayInteractor : Interactor {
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
