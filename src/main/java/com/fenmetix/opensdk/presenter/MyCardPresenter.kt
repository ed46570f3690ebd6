package com.fenmetix.opensdk.presenter

import android.content.Context

import com.fenmetix.libopensdk.model.OpenSDKOrderInfo

interface MyCardPresenter {

    fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>)
    /**
     * Unlike the other payment presenters, the check takes an area instead of a response and
     * version.
     */
    fun checkOrder(orderId : String, area: String)
}
