/*
 * Declares the PayPal payment operations: creating an order and checking an existing one by id and
 * version, with both returning a Payment through an Interactor callback.
 */
package com.fenmetix.opensdk.domain.interactor

import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment

interface PayPalInteractor : Interactor {

    fun createOrder(
            order: OpenSDKOrderInfo,
            callback: Interactor.Callback<Payment>
    )

    fun checkOrder(
            orderId: String,
            version: String,
            callback: Interactor.Callback<Payment>
    )
}
