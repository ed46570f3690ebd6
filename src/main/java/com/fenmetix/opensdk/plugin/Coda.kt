/*
 * Runs a Coda payment through bus events tagged with apiId CODA and request code 1001117. An
 * ApiEvent sets up the presenter, caller view and order, then opens CodaActivity. The page's
 * WebViewEvent stores the country and forwards every parameter to the presenter's createOrder, and
 * the presenter's pay call loads the payment URL into that activity. The activity result is then
 * mapped to an order check, a failure or a cancel. The ApiEvent must arrive first, since later
 * steps rely on the presenter and orderInfo it stores.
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
import com.fenmetix.libopensdk.event.WebViewEvent
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.libopensdk.repository.InitConfigRepository
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libopensdk.util.ErrorUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.libopensdk.util.SharedPrefsUtil
import com.fenmetix.opensdk.CodaView
import com.fenmetix.opensdk.presenter.CodaPresenter
import com.fenmetix.opensdk.presenter.impl.CodaPresenterImpl
import com.fenmetix.opensdk.ui.CodaActivity

class Coda: CodaView {
    companion object{
        //pay ActivityforResult requestCode
        private const val RC_PAYSTATION = 1001117
    }

    private var orderInfo:OpenSDKOrderInfo? = null
    private var innerOrderId: String? = null
    private var presenter: CodaPresenter? = null
    private var mPayActivity: CodaActivity? = null
    private var iPayView : IPayView? = null

    init {
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun createOrder(event: ApiEvent) {
        val context = event.context ?: return
        if (event.apiId != ApiType.CODA) return
        AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_coda)
        presenter = CodaPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this)
        // The presenter and iPayView are replaced before the order_info check, so a missing order
        // still overwrites them but opens no screen.
        iPayView = event.bridge as IPayView?
        orderInfo =  (event.getObj("order_info") as OpenSDKOrderInfo?) ?: return
        openCountrySelectView(context)
    }
    fun openCountrySelectView(context:Context) {

        // The country saved by an earlier WebViewEvent; it is empty on first use.
        val countryCode = SharedPrefsUtil.getString (
                context,
                "opensdk_pay",
                "CodaPayCountryCode",
                ""
        )

        val payCenterCountrySwitch = InitConfigRepository.getPayCenterCountrySwitch ()
        val lastUrl = payCenterCountrySwitch?.lastCountryUrl
        // Picks the start page. For example, a first launch reads "" and loads codaCountryUrl;
        // once the page has sent a country, the next launch starts at lastCountryUrl.
        val url = if (countryCode.isEmpty()) payCenterCountrySwitch?.codaCountryUrl else lastUrl

        val intent = Intent()
        intent.setClass(context, CodaActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("country", countryCode)
        // The country-list URL is passed separately so the screen has it even when starting at
        // lastCountryUrl, and payType labels the flow as CODA.
        intent.putExtra("countryUrl", payCenterCountrySwitch?.codaCountryUrl)
        intent.putExtra("payType", "CODA")
        (context as Activity).startActivityForResult(intent, RC_PAYSTATION)
    }

    @Subscribe
    fun createOrder(event: WebViewEvent) {
        val context = event.context ?: return
        if (event.apiId != ApiType.CODA) return

        // Unchecked cast. All parameters, country included, are forwarded unchanged to the
        // presenter as order extras.
        val params = event.objMap as Map<String, String>
        if (params.containsKey("country")) {
            val countryCode = params["country"]
            SharedPrefsUtil.putString (
                    context,
                    "opensdk_pay",
                    "CodaPayCountryCode",
                    countryCode as String
            )
        }

        // Needs orderInfo from the earlier ApiEvent; with no presenter yet, nothing happens.
        presenter?.createOrder(context, orderInfo!!, params)
    }

    override fun pay(context: Context, payment: Payment?) {
        innerOrderId = payment?.paymentInfo?.orderId
        // The URL key here is payUrl with a capital U. The context must be the CodaActivity or the
        // cast below throws.
        val url = payment?.extra?.get("payUrl")
        LogUtil.d("====>Coda url: $url");
        mPayActivity = context as CodaActivity
        mPayActivity?.pay(url)
    }

    @Subscribe
    fun payActivityForResult(event: PayActivityResultEvent) {

        val requestCode = event.getRequestCode()
        val resultCode = event.getResultCode()
        val data = event.getIntent()
        val context = event.getContext()

        LogUtil.d("====>Coda requestCode: $requestCode, resultCode: $resultCode")

        // Only results from the launch in openCountrySelectView are handled.
        if (requestCode != RC_PAYSTATION) return

        val uri = data?.data
        LogUtil.d("====>Coda uri: $uri");
        // A missing URI, or a scheme that differs from opensdk_pay_scheme in a case-sensitive
        // compare, is reported as a cancel.
        if (uri == null || !uri.scheme.equals(context.getString(R.string.opensdk_pay_scheme), false)) {
            LogUtil.d("Coda cancel")
            iPayView?.onPayCancel()
            return
        }

        //拿到支付的返回状态
        val host = uri.host
        // An empty or missing host returns without notifying iPayView.
        if (host == null || host.isEmpty()) return

        // Substring match on the host: success verifies innerOrderId, or an empty id if pay never
        // ran, and the outcome returns through onPaySuccess or onPayFail.
        if (host.contains(context.getString(R.string.opensdk_pay_success))) {
            LogUtil.d("Coda checkOrder")
            presenter?.checkOrder(innerOrderId?:"", null, "1.0")
        } else if (host.contains(context.getString(R.string.opensdk_pay_failed))) {
            LogUtil.d("Coda Failed")
            iPayView?.onPayFail(ErrorUtil.responseError("Coda Pay Failed"))
        } else {
            LogUtil.d("Coda cancel")
            iPayView?.onPayCancel()
        }
    }

    override fun onPaySuccess(payment: Payment) {
        iPayView?.onPaySuccess(payment.paymentInfo)
    }

    /**
     * Closes the Coda screen before passing the error on; onPaySuccess leaves mPayActivity open.
     */
    override fun onPayFail(error: ApiError) {
        mPayActivity?.close()
        iPayView?.onPayFail(error);
    }
}
