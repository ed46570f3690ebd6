/*
 * Connects the MyCard payment view to a MyCardInteractorImpl, following the same pattern as the
 * other payment presenters. createOrder turns an order into a Payment that the view pays with.
 * checkOrder verifies an order by id and area and reports the result through onPaySuccess.
 * Failures from both calls go to the view's onPayFail. The presenter keeps no state other than the
 * interactor.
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
import com.fenmetix.opensdk.MyCardView
import com.fenmetix.opensdk.domain.interactor.impl.MyCardInteractorImpl
import com.fenmetix.opensdk.presenter.MyCardPresenter

internal class MyCardPresenterImpl(executor: Executor, mainThread: MainThread, private val myCardView: MyCardView): AbstractPresenter(executor, mainThread), MyCardPresenter {

    /**
     * The interactor shares the presenter's executor and main thread.
     */
    private val myCardInteraction = MyCardInteractorImpl(executor, mainThread)

    override fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>) {
        // Here the extra map comes before the callback, the reverse of the Ebanx interactor's
        // argument order.
        myCardInteraction.createOrder(order, extra, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                myCardView.pay(context, payment)
            }

            override fun fail(error: ApiError) {
                myCardView.onPayFail(error)
            }

        })
    }

    /**
     * Checking needs only the order id and the area string, both forwarded unchanged.
     */
    override fun checkOrder(orderId: String, area: String) {
        myCardInteraction.checkOrder(orderId, area, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                myCardView.onPaySuccess(payment)
            }

            override fun fail(error: ApiError) {
                myCardView.onPayFail(error)
            }

        })
    }
}
