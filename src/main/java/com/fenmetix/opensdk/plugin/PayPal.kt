/*
 * Connects the PayPal payment option to the SDK's event bus. A PAY_PAL ApiEvent reports analytics,
 * builds a presenter with this instance as view, stores the caller's IPayView and asks the
 * presenter to create the order. The presenter then calls pay, which records the order id and
 * opens PayPalActivity on the payment URL for a result. The returned PayActivityResultEvent with
 * this plugin's request code either starts an order check or reports a cancel, and the presenter's
 * final onPaySuccess or onPayFail clears the order id and forwards to IPayView.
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
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.opensdk.PayPalView
import com.fenmetix.opensdk.presenter.PayPalPresenter
import com.fenmetix.opensdk.presenter.impl.PayPalPresenterImpl
import com.fenmetix.opensdk.ui.PayPalActivity

class PayPal : PayPalView {

    private var presenter: PayPalPresenter? = null
    private var iPayView: IPayView? = null
    /**
     * Order id from pay, used by the order check after the activity returns and cleared on the
     * final result.
     */
    private var innerOrderId: String? = null

    init {
        // Registration lets the @Subscribe handlers receive ApiEvent and PayActivityResultEvent.
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun createOrder(event: ApiEvent) {
        val context = event.context ?: return
        if (event.apiId == ApiType.PAY_PAL) {
            // 上报支付事件
            AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_paypal)
            val executor = ThreadExecutor.getInstance()
            val mainThread = MainThreadImpl.getInstance()
            // A fresh presenter is built for each PayPal ApiEvent.
            presenter = PayPalPresenterImpl(executor, mainThread,this)
            iPayView = event.bridge as IPayView?
            val orderInfo = event.getObj("order_info") as OpenSDKOrderInfo? ?: return
            presenter?.createOrder(context, orderInfo)
        }
    }

    override fun pay(context: Context, payment: Payment?) {
        // 启动PayPal
        innerOrderId = payment?.paymentInfo?.orderId
        // A null payment gives a null URL and order id, and the activity is still started with
        // that null URL.
        val payUrl = payment?.extra?.get("sdkPayUrl")
        LogUtil.d("====>paypal url: $payUrl")

        val intent = Intent()
        intent.setClass(context, PayPalActivity::class.java)
        intent.putExtra("url", payUrl)
        (context as Activity).startActivityForResult(intent, RC_PAYSTATION)
    }

    @Subscribe
    fun payActivityForResult(event: PayActivityResultEvent) {
        val requestCode = event.requestCode
        val resultCode = event.resultCode
        val data = event.intent
        val context = event.context

        LogUtil.d("====>paypal requestCode: $requestCode, resultCode: $resultCode")
        // Ebanx uses 1001114 on the same event, so only this plugin's request code is handled.
        if (requestCode == RC_PAYSTATION) {
            val uri = data?.data
            LogUtil.d("====>paypal uri: $uri")
            // The scheme must equal opensdk_pay_scheme exactly, case-sensitive; a missing URI or
            // another scheme is a cancel.
            if (uri != null && uri.scheme.equals(context!!.getString(R.string.opensdk_pay_scheme), ignoreCase = false)) {
                // Unlike Ebanx, which reads only the host, the whole URI string is searched, so
                // the success text may sit in the host, path or query.
                val result = uri.toString()
                if (result.isNotEmpty()) {
                    if (result.contains(context.getString(R.string.opensdk_paypal_pay_success))) {
                        LogUtil.d("paypal checkOrder")
                        // 支付成功，检查订单
                        presenter?.checkOrder(innerOrderId ?: "", "1.0")
                    } else {
                        LogUtil.d("paypal cancle")
                        // Every non-success result, failures included, is reported as a cancel;
                        // onPayFail is never reached from here.
                        iPayView?.onPayCancel()
                    }
                }
            } else {
                LogUtil.d("paypal cancle")
                iPayView?.onPayCancel()
            }
        }
    }

    override fun onPaySuccess(payment: Payment) {
        // After clearing, a later result without a new pay checks with an empty id.
        innerOrderId = null
        iPayView?.onPaySuccess(payment.paymentInfo)
    }

    override fun onPayFail(error: ApiError) {
        innerOrderId = null
        iPayView?.onPayFail(error)
    }

    companion object {

        private const val RC_PAYSTATION = 1001116
    }
}
