/*
 * Drives an Xsolla payment for a single XsollaView. createOrder asks the interactor for an order
 * with the extra fields, then hands the returned Payment and the caller's context to the view's
 * pay. checkOrder has the same interactor verify that order by id. The presenter holds no state
 * besides the view and this one interactor.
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
import com.fenmetix.opensdk.XsollaView
import com.fenmetix.opensdk.domain.interactor.impl.XsollaInteractorImpl
import com.fenmetix.opensdk.presenter.XsollaPresenter

/**
 * Each interactor result goes straight to the view: a created order to pay, a verification to
 * onPaySuccess, any failure to onPayFail.
 */
class XsollaPresenterImpl(executor: Executor, mainThread: MainThread, private val xsollaView: XsollaView)
    : AbstractPresenter(executor, mainThread), XsollaPresenter {

    /**
     * One interactor per presenter, sharing the presenter's executor and main thread.
     */
    private val interactor = XsollaInteractorImpl(executor, mainThread)

    override fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>) {
        // context is captured by the callback and used only on success; a failure needs only the
        // ApiError.
        interactor.createOrder(order, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                xsollaView.pay(context, payment)
            }

            override fun fail(error: ApiError) {
                xsollaView.onPayFail(error)
            }
        }, extra)
    }

    override fun checkOrder(orderId: String, orderResponse: String?, version: String) {
        // Nothing here retries; each outcome reaches the view exactly once, through onPaySuccess
        // or onPayFail.
        interactor.checkOrder(orderId, orderResponse, version, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                xsollaView.onPaySuccess(payment)
            }

            override fun fail(error: ApiError) {
                xsollaView.onPayFail(error)
            }
        })
    }
}
