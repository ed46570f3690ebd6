package com.fenmetix.opensdk.presenter

import android.content.Context

import com.fenmetix.libopensdk.model.OpenSDKOrderInfo

/**
 * This has the same createOrder and checkOrder shape as the Lanlatia, AliPay oversea and Ebanx
 * presenters.
 */
interface CodaPresenter {

    fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>)
    fun checkOrder(orderId : String, orderResponse: String?, version: String)

}
