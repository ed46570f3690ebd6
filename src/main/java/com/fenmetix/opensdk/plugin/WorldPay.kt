/*
 * Connects the SDK event bus to a web-page payment flow. createOrder reacts only to ApiEvents
 * whose apiId is WORLDPAY. It builds a fresh presenter and stores the caller's IPayView, then asks
 * the presenter to create the order. pay, onPaySuccess and onPayFail implement WorldPayView, the
 * view handed to that presenter as this. pay opens WorldPayActivity on the order's payUrl. The
 * activity's result returns through PayActivityResultEvent and is sorted by the returned URI's
 * scheme and host. The state shared across these steps is iPayView, presenter and innerOrderId, so
 * createOrder must run before a result arrives, or every callback is skipped through the null-safe
 * calls.
 */
package com.fenmetix.opensdk.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl
import com.fenmetix.libopensdk.architecture.ui.IPayView
import com.fenmetix.libopensdk.base.R
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.constant.TrackEventType
import com.fenmetix.libopensdk.event.ApiEvent
import com.fenmetix.libopensdk.event.PayActivityResultEvent
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libopensdk.util.ErrorUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.opensdk.WorldPayView
import com.fenmetix.opensdk.presenter.WorldPayPresenter
import com.fenmetix.opensdk.presenter.impl.WorldPayPresenterImpl
import com.fenmetix.opensdk.ui.WorldPayActivity

import java.util.HashMap

class WorldPay : WorldPayView {

    /**
     * Receives the final success, failure or cancel outcome; it is replaced on every matching
     * createOrder.
     */
    private var iPayView: IPayView? = null
    private var presenter: WorldPayPresenter? = null

    /**
     * Set in pay and read only when the page reports success; if it is null, the order check is
     * sent an empty string.
     */
    private var innerOrderId: String? = null

    init {
        // Registering at construction lets the @Subscribe methods receive every ApiEvent and
        // PayActivityResultEvent, which is why both handlers filter first.
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun createOrder(event: ApiEvent) {
        val context = event.context ?: return
        if (event.apiId != ApiType.WORLDPAY) {
            return
        }
        AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_worldpay)
        // A new presenter replaces any previous one, so a later checkOrder goes to the presenter
        // of the latest order.
        presenter = WorldPayPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this)
        this.iPayView = event.bridge as IPayView?
        val orderInfo = event.getObj("order_info") as OpenSDKOrderInfo? ?: return
        // This provider sends no extra order parameters.
        val params: MutableMap<String, String> = HashMap()
        presenter?.createOrder(context, orderInfo, params)
    }

    override fun pay(context: Context, payment: Payment?) {
        // With a null payment both the order id and the url stay null, and the activity is still
        // started with a null "url" extra.
        this.innerOrderId = payment?.paymentInfo?.orderId
        var url: String? = null
        if (payment != null) {
            url = payment.extra?.get("payUrl")
        }
        LogUtil.d("====>WorldPay url: $url")
        val intent = Intent()
        intent.setClass(context, WorldPayActivity::class.java)
        intent.putExtra("url", url)
        (context as Activity).startActivityForResult(intent, RC_PAYSTATION)
    }

    @Subscribe
    fun payActivityForResult(event: PayActivityResultEvent) {
        val requestCode = event.requestCode
        val resultCode = event.resultCode
        val data = event.intent
        val context = event.context
        LogUtil.d("====>WorldPay requestCode: $requestCode, resultCode: $resultCode")
        if (requestCode == RC_PAYSTATION) {
            val uri = data?.data
            LogUtil.d("====>WorldPay uri: $uri")
            // A missing URI or a scheme other than opensdk_pay_scheme is treated as a cancel by
            // the else branch below.
            if (uri != null && uri.scheme.equals(context.getString(R.string.opensdk_pay_scheme))) {
                val host = uri.host
                // An empty host ends handling with no callback at all, not even a cancel.
                if (host == null || host.isEmpty()) {
                    return
                }
                // Matching uses contains, not equality, and success is tested first, so a host
                // holding both the success and the failure strings counts as success.
                if (host.contains(context.getString(R.string.opensdk_pay_worldpay_host_success))) {
                    LogUtil.d("WorldPay checkOrder")
                    /**
                     * 此处强制调用一次后台接口来校验支付结果，不可以直接通知支付成功
                     */
                    presenter?.checkOrder(innerOrderId ?: "", null, "1.0")
                } else if (host.contains(context.getString(R.string.opensdk_pay_worldpay_host_failed))) {
                    LogUtil.d("WorldPay Failed")
                    iPayView?.onPayFail(ErrorUtil.responseError("WorldPay Failed"))
                } else {
                    LogUtil.d("WorldPay cancle")
                    iPayView?.onPayCancel()
                }
            } else {
                LogUtil.d("WorldPay cancle")
                iPayView?.onPayCancel()
            }
        }
    }

    override fun onPaySuccess(payment: Payment) {
        iPayView?.onPaySuccess(payment.paymentInfo)
    }

    override fun onPayFail(error: ApiError) {
        iPayView?.onPayFail(error)
    }

    companion object {
        /**
         * The same code is used to launch in pay and to match in payActivityForResult, and it
         * differs from Xsolla's code, so each plugin ignores the other's results.
         */
        private const val RC_PAYSTATION = 1001115
    }
}
