/*
 * Declares the presenter's two PayPal actions: creating an order and checking one by id and
 * version.
 */
package com.fenmetix.opensdk.presenter

import android.content.Context

import com.fenmetix.libopensdk.model.OpenSDKOrderInfo

interface PayPalPresenter {
    fun createOrder(context: Context, order: OpenSDKOrderInfo)
    fun checkOrder(orderId: String, version: String)
}
