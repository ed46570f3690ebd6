/*
 * Connects the Google Play view and billing service to a GooglePlayInteractorImpl. createOrder
 * asks the interactor for a Payment and gives it to the optional billing service to start the
 * purchase. checkOrder sends a finished Purchase for verification and reports the result to the
 * view. Order failures go to the view, but order success goes to the billing service, not the
 * view. When googlePlayBilling is null, a successful order leads to no further step.
 */
package com.fenmetix.opensdk.presenter.impl

import android.content.Context
import com.android.billingclient.api.Purchase
import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.presentation.presenter.base.AbstractPresenter
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.opensdk.GooglePlayView
import com.fenmetix.opensdk.domain.interactor.impl.GooglePlayInteractorImpl
import com.fenmetix.opensdk.presenter.GooglePlayPresenter
import com.fenmetix.opensdk.service.GooglePlayBilling

internal class GooglePlayPresenterImpl(private val executor: Executor,
                                       mainThread: MainThread,
                                       private val googlePlayBilling: GooglePlayBilling?,
                                       private val googlePlayView: GooglePlayView): AbstractPresenter(executor, mainThread), GooglePlayPresenter {

    /**
     * The interactor is built with the same executor and main thread as the presenter.
     */
    private val googlePlayInteractor = GooglePlayInteractorImpl(executor, mainThread)

    override fun createOrder(context: Context, order: OpenSDKOrderInfo) {
        googlePlayInteractor.createOrder(order, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                // With no billing service, this safe call does nothing, and the view gets neither
                // a success nor a failure for this order.
                googlePlayBilling?.pay(context, payment)
            }

            override fun fail(error: ApiError) {
                googlePlayView.onPayFail(error)
            }

        })
    }

    override fun checkOrder(orderId: String, purchase: Purchase, version: String) {
        // Only the first SKU of the purchase and its purchase token are sent. The purchase needs
        // at least one SKU; with an empty list, the index access throws before any request is
        // made.
        googlePlayInteractor.checkOrder(orderId, purchase.skus[0], purchase.purchaseToken, version, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                googlePlayView.onPaySuccess(payment)
            }

            override fun fail(error: ApiError) {
                googlePlayView.onPayFail(error)
            }

        })
    }
}
