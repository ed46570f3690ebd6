/*
 * Routes AliPay oversea orders through an AliPayOverseaInteractorImpl built from the same executor
 * and main thread, and passes every outcome to the view. createOrder hands over the order and
 * extra map; success calls the view's pay with the returned Payment and the context captured from
 * the call, failure calls onPayFail with the ApiError. checkOrder forwards the order id, raw
 * response and version; success goes to onPaySuccess and failure to onPayFail. Nothing is stored
 * between calls.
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
import com.fenmetix.opensdk.AliPayOverseaView
import com.fenmetix.opensdk.domain.interactor.impl.AliPayOverseaInteractorImpl
import com.fenmetix.opensdk.presenter.AliPayOverseaPresenter

class AliPayOverseaPresenterImpl(private val executor: Executor, mainThread: MainThread,
                              private val AliPayOverseaView: AliPayOverseaView
) : AbstractPresenter(executor, mainThread), AliPayOverseaPresenter {

    /**
     * Each presenter owns its own interactor, sharing only the executor and main thread it was
     * given.
     */
    private val interactor = AliPayOverseaInteractorImpl(executor, mainThread)

    /**
     * The context is held by the callback until the interactor answers, then passed on to pay.
     */
    override fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>) {
        interactor.createOrder(order, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                AliPayOverseaView.pay(context, payment)
            }

            override fun fail(error: ApiError) {
                AliPayOverseaView.onPayFail(error)
            }

        }, extra)
    }

    override fun checkOrder(orderId : String, orderResponse: String?, version: String) {
        interactor.checkOrder(orderId, orderResponse, version,  object : Interactor.Callback<Payment> {
            override fun success(t: Payment) {
                AliPayOverseaView.onPaySuccess(t)
            }

            override fun fail(error: ApiError) {
                AliPayOverseaView.onPayFail(error)
            }

        })
    }


}
