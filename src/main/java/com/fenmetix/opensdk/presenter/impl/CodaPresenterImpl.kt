/*
 * Routes Coda orders through a CodaInteractorImpl built from the same executor and main thread,
 * and reports every result to the CodaView. createOrder forwards the order and extra map; on
 * success the view's pay receives the context from the call and the returned Payment, on failure
 * onPayFail receives the ApiError. checkOrder forwards the order id, raw response and version,
 * then calls onPaySuccess or onPayFail. The presenter keeps no state between calls.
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
import com.fenmetix.opensdk.CodaView
import com.fenmetix.opensdk.domain.interactor.impl.CodaInteractorImpl
import com.fenmetix.opensdk.presenter.CodaPresenter

class CodaPresenterImpl(private val executor: Executor, mainThread: MainThread,
                        private val codaView: CodaView
) : AbstractPresenter(executor, mainThread), CodaPresenter {

    private val interactor = CodaInteractorImpl(executor, mainThread)

    override fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>) {
        interactor.createOrder(order, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                codaView.pay(context, payment)
            }

            override fun fail(error: ApiError) {
                codaView.onPayFail(error)
            }

        }, extra)
    }

    /**
     * The orderResponse may be null and is passed to the interactor unchanged.
     */
    override fun checkOrder(orderId : String, orderResponse: String?, version: String) {
        interactor.checkOrder(orderId, orderResponse, version,  object : Interactor.Callback<Payment> {
            override fun success(t: Payment) {
                codaView.onPaySuccess(t)
            }

            override fun fail(error: ApiError) {
                codaView.onPayFail(error)
            }

        })
    }


}
