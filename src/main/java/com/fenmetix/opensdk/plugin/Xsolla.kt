/*
 * Runs a payment through the XPayments Android library, driven by the SDK event bus. createOrder
 * accepts only XSOLLA ApiEvents. It gathers the device country and language plus a payment method
 * looked up by pay UI type, and passes them to a fresh presenter along with the stored IPayView.
 * pay implements XsollaView and launches the XPayments checkout with the order's access token. The
 * result comes back as a PayActivityResultEvent, whose parsed status picks between a server-side
 * order check, a cancel and a failure. iPayView, presenter and innerOrderId carry state between
 * these steps, so createOrder has to come first.
 */
package com.fenmetix.opensdk.plugin

import android.app.Activity
import android.content.Context
import android.os.Build

import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl
import com.fenmetix.libopensdk.architecture.ui.IPayView
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.constant.TrackEventType
import com.fenmetix.libopensdk.event.ApiEvent
import com.fenmetix.libopensdk.event.PayActivityResultEvent
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.libopensdk.repository.PayUITypeInfoRepository
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libopensdk.util.ErrorUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.opensdk.XsollaView
import com.fenmetix.opensdk.presenter.XsollaPresenter
import com.fenmetix.opensdk.presenter.impl.XsollaPresenterImpl
import com.xsolla.android.payments.XPayments
import com.xsolla.android.payments.data.AccessToken

import java.util.HashMap
import java.util.Locale

class Xsolla : XsollaView {

    private var iPayView: IPayView? = null
    private var presenter: XsollaPresenter? = null

    private var innerOrderId: String? = null

    /**
     * 是否在沙箱模式下运行
     */
    private var IS_SANDBOX = false

    init {
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun createOrder(event: ApiEvent) {
        val context = event.context ?: return
        if (event.apiId != ApiType.XSOLLA) {
            return
        }
        presenter = XsollaPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this)
        this.iPayView = event.bridge as IPayView?
        val orderInfo = event.getObj("order_info") as OpenSDKOrderInfo? ?: return
        // The pay UI type id selects a PayUITypeInfoRepository entry; its payParam, or an empty
        // string when there is no entry, is sent as paymentMethod and reported to analytics.
        val payUiType = event.getObj("pay_ui_type") as String
        var paymentMethod = PayUITypeInfoRepository.findById(payUiType)?.payParam ?: ""
        val params: MutableMap<String, String> = HashMap()
        var locale: Locale
        // API 24 and above take the first entry of the locale list, while older versions read the
        // single configuration locale. For example, a device set to English (United States) gives
        // country "US" and language "en".
        locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            context.resources.configuration.locale
        }
        params["country"] = locale.country
        params["language"] = locale.language
        params["paymentMethod"] = paymentMethod

        AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_xsolla, paymentMethod, null, null)
        LogUtil.d("xsolla.createOrder country = " + locale.country + ", language = " + locale.language)

        presenter?.createOrder(context, orderInfo, params)
    }

    override fun pay(context: Context, payment: Payment?) {
        var token = ""
        this.innerOrderId = payment?.paymentInfo?.orderId
        if (payment != null) {
            // The token falls back to an empty string when the payment, its extra map or the
            // "token" key is missing, and the checkout is still launched with it.
            token = payment.extra?.get("token") ?: ""
        }
        val xPaymentsIntent = XPayments.createIntentBuilder(context)
            .accessToken(AccessToken(token))
            .isSandbox(IS_SANDBOX)
            .build()
        (context as Activity).startActivityForResult(xPaymentsIntent, RC_PAYSTATION)
    }

    @Subscribe
    fun payActivityForResult(event: PayActivityResultEvent) {
        val requestCode = event.requestCode
        val resultCode = event.resultCode
        val data = event.intent
        val context = event.context
        LogUtil.d("====>Xsolla requestCode: $requestCode, resultCode: $resultCode")
        // Other request codes belong to other plugins and are ignored here.
        if (requestCode == RC_PAYSTATION) {
            // resultCode is only logged; the outcome is decided by the status that the library
            // parses out of the result intent, read here as its first component.
            val result = XPayments.Result.fromResultIntent(data)
            val status = result.component1()
            LogUtil.d("====>Xsolla status: $status")
            // COMPLETED leads to an order check, CANCELLED to a cancel and UNKNOWN to a failure;
            // any other status produces no callback to iPayView.
            when (status) {
                XPayments.Status.COMPLETED -> {
                    /**
                     * 此处强制调用一次后台接口来校验支付结果，不可以直接通知支付成功
                     */
                    presenter?.checkOrder(innerOrderId ?: "", null, "1.0")
                }
                XPayments.Status.CANCELLED -> {
                    LogUtil.d("Xsolla Pay Cancel")
                    iPayView?.onPayCancel()
                }
                XPayments.Status.UNKNOWN -> {
                    LogUtil.d("Xsolla Pay Unknown")
                    iPayView?.onPayFail(ErrorUtil.responseError("Unknown error"))
                }
                else -> {}
            }
        }
    }

    /**
     * Reached after the check started on COMPLETED, this hands the checked payment info to the
     * caller.
     */
    override fun onPaySuccess(payment: Payment) {
        iPayView?.onPaySuccess(payment.paymentInfo)
    }

    override fun onPayFail(error: ApiError) {
        iPayView?.onPayFail(error)
    }

    companion object {
        /**
         * Shared by the launch in pay and the match in payActivityForResult, and distinct from
         * WorldPay's code.
         */
        private const val RC_PAYSTATION = 1001112
    }
}
