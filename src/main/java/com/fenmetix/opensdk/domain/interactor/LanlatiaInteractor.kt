/*
 * Contract for creating and checking Lanlatia orders through an Interactor.Callback of Payment;
 * unlike its sibling contracts it does not extend Interactor, and extra has no default, so callers
 * must pass it.
 */
package com.fenmetix.opensdk.domain.interactor

import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment

interface LanlatiaInteractor {
    fun createOrder(
        order: OpenSDKOrderInfo,
        callback: Interactor.Callback<Payment>,
        extra: Map<String, String>
    )
    fun checkOrder(
        orderId: String,
        orderResponse: String?,
        version: String,
        callback: Interactor.Callback<Payment>
    )
}
