/*
 * Connects Google Play billing to the SDK's event bus. A CreateEvent builds the billing service
 * with a callback and a presenter that uses it; a ResumeEvent re-queries purchases; a GOOGLE_PAY
 * ApiEvent stores the caller's IPayView and asks the presenter to create the order. Billing
 * outcomes arrive through the callback: success goes to the presenter's order check, which reports
 * back through onPaySuccess or onPayFail, while failures and cancels go straight to IPayView. The
 * CreateEvent must come first, or presenter is null and the ApiEvent does nothing.
 */
package com.fenmetix.opensdk.plugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.android.billingclient.api.Purchase
import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl
import com.fenmetix.libopensdk.architecture.ui.IPayView
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.constant.TrackEventType
import com.fenmetix.libopensdk.event.ApiEvent
import com.fenmetix.libopensdk.event.CreateEvent
import com.fenmetix.libopensdk.event.ResumeEvent
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libopensdk.util.ErrorUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.opensdk.GooglePlayView
import com.fenmetix.opensdk.presenter.GooglePlayPresenter
import com.fenmetix.opensdk.presenter.impl.GooglePlayPresenterImpl
import com.fenmetix.opensdk.service.GooglePlayBilling
import com.fenmetix.opensdk.service.PurchaseCallback
import com.fenmetix.opensdk.service.impl.GoogleBillingImpl

class GooglePlay : GooglePlayView {

    companion object {
        /**
         * Version string passed with every order check.
         */
        private const val PLATFORM_VERSION = "1.0"
    }

    private var presenter: GooglePlayPresenter? = null
    private var iPayView: IPayView? = null
    private var googlePlayBilling: GooglePlayBilling? = null

    init {
        // Without registration no CreateEvent, ResumeEvent or ApiEvent reaches this instance.
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun onCreate(event: CreateEvent) {
        val context = event.context ?: return
        // The callback captures this event's context; a later CreateEvent replaces both billing
        // service and presenter.
        googlePlayBilling = GoogleBillingImpl(context, object : PurchaseCallback {
            override fun onSuccess(orderId: String, purchase: Purchase) {
                LogUtil.d("Google Pay Success")
                // 支付成功，检查订单
                presenter?.checkOrder(orderId, purchase, PLATFORM_VERSION)
            }

            override fun onFail(code: Int) {
                // code is a string resource id, so an id that is not a string resource makes
                // getString throw.
                val msg = context.getString(code)
                LogUtil.e("Google Pay Fail: code=$code, msg=$msg, iPayView=${iPayView.toString()}")
                if(msg.isEmpty()) {
                    LogUtil.e("Error: msg is null or empty! code=$code")
                }
                // Posting runs the IPayView call or Toast on the main thread whatever thread
                // onFail is called from; iPayView is read when the block runs, not when onFail was
                // called.
                Handler(Looper.getMainLooper()).post {
                    LogUtil.e("Google Pay Fail in main thread: iPayView=${iPayView.toString()}, msg=$msg")
                    if(iPayView != null) {
                        iPayView?.onPayFail(ErrorUtil.responseError(msg))
                    } else {
                        // 如果iPayView为空，直接显示Toast
                        LogUtil.e("iPayView is null, showing Toast directly")
                        // Without a bridge the user still sees a message, with fixed text when the
                        // resource string is empty.
                        if(msg.isEmpty()) {
                            Toast.makeText(context, "Payment failed", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }

            override fun onCancel() {
                LogUtil.d("Google Pay Cancel")
                // Unlike onFail this is not posted, so it runs on the caller's thread.
                iPayView?.onPayCancel()
            }

            override fun onShowToast(code: Int) {
                val msg = context.getString(code)
                LogUtil.d("Google Pay Success")
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }
        })
        val executor = ThreadExecutor.getInstance()
        val mainThread = MainThreadImpl.getInstance()
        presenter = GooglePlayPresenterImpl(executor, mainThread, googlePlayBilling, this)
    }

    @Subscribe
    fun onResume(event: ResumeEvent) {
        LogUtil.d("GooglePlay Query Purchases")
        // A no-op before the first CreateEvent, since googlePlayBilling is still null.
        googlePlayBilling?.queryPurchases()
    }

    @Subscribe
    fun pay(event: ApiEvent) {
        val context = event.context ?: return
        if (event.apiId == ApiType.GOOGLE_PAY) {
            // 上报支付事件
            AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_google)
            // Stored before the order_info check, so it is replaced even when the order is then
            // skipped.
            iPayView = event.bridge as IPayView?
            val orderInfo = event.getObj("order_info") as OpenSDKOrderInfo?
            if (orderInfo == null) return
            // Skipped silently if no CreateEvent has built a presenter yet.
            presenter?.createOrder(context, orderInfo)
        }
    }

    override fun onPaySuccess(payment: Payment) {
        iPayView?.onPaySuccess(payment.paymentInfo)
    }

    override fun onPayFail(error: ApiError) {
        iPayView?.onPayFail(error)
    }
}
