/*
 * Declares Lanlatia payment operations: createOrder starts a payment from an order; checkOrder
 * verifies it afterwards.
 */
package com.fenmetix.opensdk.presenter

import android.content.Context

import com.fenmetix.libopensdk.model.OpenSDKOrderInfo

interface LanlatiaPresenter {
    fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>)
    fun checkOrder(orderId: String, orderResponse: String?, version: String)
}
