package com.fenmetix.opensdk.service

import com.android.billingclient.api.Purchase

/**
 * Outcomes of GooglePlayBilling; codes are string resources of com.fenmetix.opensdk.googleplay.R.
 */
interface PurchaseCallback {
    /**
     * A consumed purchase; orderId is the SDK order it was bought for.
     */
    fun onSuccess(orderId: String, purchase: Purchase)

    fun onFail(code: Int)

    fun onCancel()

    fun onShowToast(code: Int)
}
