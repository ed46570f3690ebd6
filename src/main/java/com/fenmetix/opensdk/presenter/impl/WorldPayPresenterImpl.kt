/*
 * Connects a WorldPayView to WorldPayInteractorImpl. createOrder requests a new order and, on
 * success, passes the returned Payment and the caller's context to the view's pay. checkOrder
 * verifies an order and reports onPaySuccess. A failure in either step ends at onPayFail with the
 * ApiError.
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
import com.fenmetix.opensdk.WorldPayView
import com.fenmetix.opensdk.domain.interactor.impl.WorldPayInteractorImpl
import com.fenmetix.opensdk.presenter.WorldPayPresenter

/**
 * Each interactor result goes straight to the view.
 */
class WorldPayPresenterImpl(executor: Executor, mainThread: MainThread,
                            private val worldPayView: WorldPayView
) : AbstractPresenter(executor, mainThread), WorldPayPresenter {

    /**
     * Built with the presenter's own executor and main thread.
     */
    private val interactor = WorldPayInteractorImpl(executor, mainThread)

    override fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>) {
        // The callback keeps context until the order comes back, so pay receives the same context
        // the caller gave. extra goes last because the callback comes before it in the
        // interactor's parameters.
        interactor.createOrder(order, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                worldPayView.pay(context, payment)
            }

            override fun fail(error: ApiError) {
                worldPayView.onPayFail(error)
            }
        }, extra)
    }

    override fun checkOrder(orderId: String, orderResponse: String?, version: String) {
        // The verified Payment from the server, not the one from createOrder, is what reaches
        // onPaySuccess.
        interactor.checkOrder(orderId, orderResponse, version, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                worldPayView.onPaySuccess(payment)
            }

            override fun fail(error: ApiError) {
                worldPayView.onPayFail(error)
            }
        })
    }
}
