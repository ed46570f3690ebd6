/*
 * Connects the Ebanx payment view to an EbanxInteractorImpl. Each presenter call passes the
 * request to the interactor and sends the callback result back to the view. A successful
 * createOrder gives the view a Payment to pay with. A successful checkOrder is reported through
 * onPaySuccess. Any failure from either call reaches the view through onPayFail.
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
import com.fenmetix.opensdk.EbanxView
import com.fenmetix.opensdk.domain.interactor.impl.EbanxInteractorImpl
import com.fenmetix.opensdk.presenter.EbanxPresenter

internal class EbanxPresenterImpl(private val executor: Executor,
                                  mainThread: MainThread,
                                  private val ebanxView: EbanxView): AbstractPresenter(executor, mainThread), EbanxPresenter {

    /**
     * The interactor is built with the same executor and main thread that the presenter gives to
     * AbstractPresenter.
     */
    private val interactor = EbanxInteractorImpl(executor, mainThread)

    /**
     * The context is captured by the callback and used only on success, to start the payment in
     * the view. The extra map goes to the interactor after the callback argument.
     */
    override fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>) {
        interactor.createOrder(order, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                ebanxView.pay(context, payment)
            }

            override fun fail(error: ApiError) {
                ebanxView.onPayFail(error)
            }

        }, extra)
    }

    /**
     * orderResponse may be null and is forwarded as it is, together with the version. The view
     * learns the outcome only through onPaySuccess or onPayFail.
     */
    override fun checkOrder(orderId: String, orderResponse: String?, version: String) {
        interactor.checkOrder(orderId, orderResponse, version,
            object : Interactor.Callback<Payment> {
                override fun success(payment: Payment) {
                    ebanxView.onPaySuccess(payment)
                }

                override fun fail(error: ApiError) {
                    ebanxView.onPayFail(error)
                }

            }
        )
    }


}
