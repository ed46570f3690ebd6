/*
 * Forwards Lanlatia orders to a LanlatiaInteractorImpl and hands each result to the LanlatiaView,
 * writing debug and error logs around every step. createOrder logs the order and extra map, sends
 * them to the interactor, then on success logs the returned payment and whether its extra map
 * carries a payUrl before calling the view's pay; on failure it logs the ApiError fields and calls
 * onPayFail. checkOrder logs its arguments, asks the interactor to verify the order and reports
 * success or failure to the view the same way. Only the interactor and view are kept.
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
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.opensdk.LanlatiaView
import com.fenmetix.opensdk.domain.interactor.impl.LanlatiaInteractorImpl
import com.fenmetix.opensdk.presenter.LanlatiaPresenter

class LanlatiaPresenterImpl(private val executor: Executor, mainThread: MainThread, private val lanlatiaView: LanlatiaView)
    : AbstractPresenter(executor, mainThread), LanlatiaPresenter {

    /**
     * Built from the same executor and main thread as the presenter, one per presenter.
     */
    private val interactor = LanlatiaInteractorImpl(executor, mainThread)

    override fun createOrder(context: Context, order: OpenSDKOrderInfo, extra: Map<String, String>) {
        LogUtil.d("[LanlatiaPresenter] createOrder() called")
        LogUtil.d("[LanlatiaPresenter] Requesting server to create Payment Intent...")
        LogUtil.d("[LanlatiaPresenter] Order Info:")
        LogUtil.d("[LanlatiaPresenter]   - Order ID: ${order.cpOrderId}")
        LogUtil.d("[LanlatiaPresenter]   - Amount: ${order.orderAmount}")
        LogUtil.d("[LanlatiaPresenter]   - Currency: ${order.currency}")
        // The whole extra map goes to the log through its toString.
        LogUtil.d("[LanlatiaPresenter]   - Extra params: $extra")

        interactor.createOrder(order, object : Interactor.Callback<Payment> {
            override fun success(payment: Payment) {
                LogUtil.d("[LanlatiaPresenter] ✅ Server response SUCCESS")
                LogUtil.d("[LanlatiaPresenter] Payment data received:")
                LogUtil.d("[LanlatiaPresenter]   - Order ID: ${payment.paymentInfo?.orderId}")
                LogUtil.d("[LanlatiaPresenter]   - Payment Status: ${payment.status}")
                LogUtil.d("[LanlatiaPresenter]   - Extra data: ${payment.extra}")

                // Check if payUrl exists
                val hasPayUrl = payment.extra?.containsKey("payUrl")
                // hasPayUrl is a nullable Boolean: null when the payment has no extra map, false
                // when the map lacks the key, so the log may print null.
                LogUtil.d("[LanlatiaPresenter]   - Has payUrl: $hasPayUrl")

                val payUrl = payment.extra?.get("payUrl")
                // A null extra map, a missing key and an empty string all take this branch, which
                // only logs; pay is still called with the same payment, so the view must cope
                // without a payUrl.
                if (payUrl.isNullOrEmpty()) {
                    LogUtil.e("[LanlatiaPresenter] ⚠️ WARNING: Server did not return 'payUrl'")
                    LogUtil.e("[LanlatiaPresenter] Expected format: {\"payUrl\": \"https://checkout.lanlatia.com/hpp?...\"}")
                } else {
                    LogUtil.d("[LanlatiaPresenter] payUrl received: $payUrl")
                }

                LogUtil.d("[LanlatiaPresenter] Calling lanlatiaView.pay()...")
                // The view gets the whole Payment, not just the payUrl checked above.
                lanlatiaView.pay(context, payment)
            }

            override fun fail(error: ApiError) {
                LogUtil.e("[LanlatiaPresenter] ❌ Server response FAILED")
                LogUtil.e("[LanlatiaPresenter] Error details:")
                LogUtil.e("[LanlatiaPresenter]   - Code: ${error.errorCode}")
                LogUtil.e("[LanlatiaPresenter]   - Message: ${error.errorMsg}")
                LogUtil.e("[LanlatiaPresenter]   - Status: ${error.status}")
                LogUtil.e("[LanlatiaPresenter] Notifying view of failure...")
                // Every failure reaches the view, whatever its code or status.
                lanlatiaView.onPayFail(error)
            }
        }, extra)
    }

    override fun checkOrder(orderId: String, orderResponse: String?, version: String) {
        LogUtil.d("[LanlatiaPresenter] checkOrder() called")
        LogUtil.d("[LanlatiaPresenter] Verifying payment status with server...")
        LogUtil.d("[LanlatiaPresenter] Verification params:")
        LogUtil.d("[LanlatiaPresenter]   - Order ID: $orderId")
        LogUtil.d("[LanlatiaPresenter]   - Order Response: $orderResponse")
        LogUtil.d("[LanlatiaPresenter]   - Platform Version: $version")
        // The lines below only print guidance text; this presenter makes no webhook or GET request
        // itself.
        LogUtil.d("[LanlatiaPresenter] ")
        LogUtil.d("[LanlatiaPresenter] ⚠️ IMPORTANT: Server should verify payment status via:")
        LogUtil.d("[LanlatiaPresenter]   1. Webhook (recommended) - payment_intent.succeeded event")
        LogUtil.d("[LanlatiaPresenter]   2. GET /api/v1/pa/payment_intents/{id} API")
        LogUtil.d("[LanlatiaPresenter] ")

        // The raw orderResponse and version go to the interactor unchanged, and a null
        // orderResponse is allowed.
        interactor.checkOrder(orderId, orderResponse, version, object : Interactor.Callback<Payment> {
            override fun success(t: Payment) {
                LogUtil.d("[LanlatiaPresenter] ✅ Payment verification SUCCESS")
                LogUtil.d("[LanlatiaPresenter] Verified payment data:")
                LogUtil.d("[LanlatiaPresenter]   - Order ID: ${t.paymentInfo?.orderId}")
                LogUtil.d("[LanlatiaPresenter]   - Payment Status: ${t.status}")
                LogUtil.d("[LanlatiaPresenter]   - Pay Status: ${t.paymentInfo?.payStatus}")
                LogUtil.d("[LanlatiaPresenter]   - Amount: ${t.paymentInfo?.orderAmount}")
                LogUtil.d("[LanlatiaPresenter]   - Currency: ${t.paymentInfo?.currency}")
                LogUtil.d("[LanlatiaPresenter] ")
                // This reminder is logged on every success, since the code never compares t.status
                // with any value.
                LogUtil.d("[LanlatiaPresenter] ⚠️ REMINDER: If status is REQUIRES_CAPTURE,")
                LogUtil.d("[LanlatiaPresenter]    server MUST call Capture API to receive funds!")
                LogUtil.d("[LanlatiaPresenter] ")
                LogUtil.d("[LanlatiaPresenter] Notifying view of success...")
                // onPaySuccess is called whatever status and payStatus the returned Payment holds,
                // so any check of those values is left to the view.
                lanlatiaView.onPaySuccess(t)
            }

            override fun fail(error: ApiError) {
                LogUtil.e("[LanlatiaPresenter] ❌ Payment verification FAILED")
                LogUtil.e("[LanlatiaPresenter] Error details:")
                LogUtil.e("[LanlatiaPresenter]   - Code: ${error.errorCode}")
                LogUtil.e("[LanlatiaPresenter]   - Message: ${error.errorMsg}")
                LogUtil.e("[LanlatiaPresenter]   - Status: ${error.status}")
                LogUtil.e("[LanlatiaPresenter] Notifying view of failure...")
                // As in createOrder, the error is logged first and then passed on unchanged.
                lanlatiaView.onPayFail(error)
            }
        })
    }
}
