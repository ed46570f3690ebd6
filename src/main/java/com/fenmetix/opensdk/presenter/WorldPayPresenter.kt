package com.fenmetix.opensdk.presenter

import android.content.Context

import com.fenmetix.libopensdk.model.OpenSDKOrderInfo

/**
 * Same createOrder and checkOrder shape as the Coda and Ebanx presenters.
 */
interface WorldPayPresenter {

    fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>)
    fun checkOrder(orderId: String, orderResponse: String?, version: String)

}
