/*
 * Relays PayPal order requests from the view to an interactor and routes each result back to the
 * view. Creating an order hands the returned Payment to the view's pay step along with the
 * caller's context. Checking an order reports the Payment to the view as success. Any ApiError
 * from either call goes to onPayFail.
 */
package com.fenmetix.opensdk.presenter.impl

import android.content.Context

import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.domain.interactors.base.Interactor
import com.fenmetix.libopensdk.architecture.presentation.presenter.base.AbstractPresenter
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.opensdk.PayPalView
import com.fenmetix.opensdk.domain.interactor.impl.PayPalInteractorImpl
import com.fenmetix.opensdk.presenter.PayPalPresenter

class PayPalPresenterImpl(executor: Executor, mainThread: MainThread, private val payPalView: PayPalView) : AbstractPresenter(executor, mainThread), PayPalPresenter {
    /**
     * Built here from the same executor and main thread, so the interactor cannot be swapped
     * through the constructor.
     */
    private val paypalInteractor = PayPalInteractorImpl(executor, mainThread)

    override fun createOrder(context: Context, order: OpenSDKOrderInfo) {
        paypalInteractor.createOrder(order, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                // The callback captures the context and holds it until the interactor answers.
                payPalView.pay(context, payment)
            }

            override fun fail(error: ApiError) {
                payPalView.onPayFail(error)
            }

        })
    }

    override fun checkOrder(orderId: String, version: String) {
        paypalInteractor.checkOrder(orderId, version, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                payPalView.onPaySuccess(payment)
            }

            override fun fail(error: ApiError) {
                payPalView.onPayFail(error)
            }
        })
    }
}
