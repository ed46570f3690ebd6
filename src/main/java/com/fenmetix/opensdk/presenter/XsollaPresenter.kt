package com.fenmetix.opensdk.presenter

import android.content.Context

import com.fenmetix.libopensdk.model.OpenSDKOrderInfo

/**
 * extra carries country, language and paymentMethod for the order.
 */
interface XsollaPresenter {
    fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>)
    fun checkOrder(orderId: String, orderResponse: String?, version: String)
}
