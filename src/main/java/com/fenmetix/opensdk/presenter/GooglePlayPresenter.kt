package com.fenmetix.opensdk.presenter

import android.content.Context
import com.android.billingclient.api.Purchase

import com.fenmetix.libopensdk.model.OpenSDKOrderInfo

interface GooglePlayPresenter {
    fun createOrder(context: Context, order: OpenSDKOrderInfo)
    /**
     * Has the server verify a consumed purchase of the SDK order orderId.
     */
    fun checkOrder(orderId: String, purchase: Purchase, version: String)
}
