package com.fenmetix.opensdk.service

import android.content.Context
import com.android.billingclient.api.Purchase
import com.fenmetix.libopensdk.model.Payment

/**
 * Google Play billing: buys the product of a server order, consumes purchases and picks up the
 * ones left unconsumed; outcomes go to a PurchaseCallback.
 */
interface GooglePlayBilling {
    fun pay(context: Context, payment: Payment)

    fun consume(purchase: Purchase)

    fun queryPurchases()
}
