/*
 * Contract for MyCard orders: createOrder takes extra before the callback, and checkOrder takes an
 * area instead of an order response and version, since the implementation fixes the version
 * itself.
 */
package com.fenmetix.opensdk.domain.interactor

import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment

interface MyCardInteractor : Interactor {
    fun createOrder(
        order: OpenSDKOrderInfo,
        extra: Map<String, String>,
        callback: Interactor.Callback<Payment>
    )
    fun checkOrder(
        orderId: String,
        area: String,
        callback: Interactor.Callback<Payment>
    )
}
