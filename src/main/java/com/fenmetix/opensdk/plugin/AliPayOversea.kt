/*
 * Drives an AliPay overseas payment as a bus subscriber that also serves as the presenter's view.
 * An ApiEvent for ALIPAYOVERSEA records analytics, builds the presenter, keeps the caller's
 * IPayView and order, and opens AliPayOverseaActivity for a result. A later WebViewEvent from that
 * screen saves the chosen country and asks the presenter to create the order, after which the
 * presenter calls pay with the payment URL. The activity's result arrives as a
 * PayActivityResultEvent and becomes an order check, a failure or a cancel. The ApiEvent must come
 * first, because the WebViewEvent handler needs the presenter and orderInfo it sets.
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
import com.fenmetix.opensdk.AliPayOverseaView
import com.fenmetix.opensdk.presenter.AliPayOverseaPresenter
import com.fenmetix.opensdk.presenter.impl.AliPayOverseaPresenterImpl
import com.fenmetix.opensdk.ui.AliPayOverseaActivity

class AliPayOversea : AliPayOverseaView {
    companion object{
        //pay ActivityforResult requestCode
        private const val RC_PAYSTATION = 1001113
    }

    private var orderInfo:OpenSDKOrderInfo? = null
    /**
     * Set by pay and sent to checkOrder when a success result comes back.
     */
    private var innerOrderId: String? = null
    private var presenter: AliPayOverseaPresenter? = null
    private var mPayActivity: AliPayOverseaActivity? = null
    private var iPayView : IPayView? = null

    init {
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun createOrder(event: ApiEvent) {
        val context = event.context ?: return
        if (event.apiId != ApiType.ALIPAYOVERSEA) return
        AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_alipayoversea)
        presenter = AliPayOverseaPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this)
        // The presenter and iPayView are replaced before the order_info check, so a missing order
        // still overwrites them but opens no screen.
        iPayView = event.bridge as IPayView?
        orderInfo =  (event.getObj("order_info") as OpenSDKOrderInfo?) ?: return

        openCountrySelectView(context)
    }

    fun openCountrySelectView(context:Context) {
        //default config url
        val url = InitConfigRepository.getPayCenterCountrySwitch ()?.alipayCountryUrl
        //last country code
        val countryCode = SharedPrefsUtil.getString (
                context,
                "opensdk_pay",
                "AliPayCountry",
                ""
        )

        // Starts the selection screen with the configured URL and the last saved country, which is
        // empty on first use. The context must be an Activity, and the result comes back as a
        // PayActivityResultEvent tagged with RC_PAYSTATION.
        val intent = Intent()
        intent.setClass(context, AliPayOverseaActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("country", countryCode)
        (context as Activity).startActivityForResult(intent, RC_PAYSTATION)
    }

    @Subscribe
    fun createOrder(event: WebViewEvent) {
        val context = event.context ?: return
        if (event.apiId != ApiType.ALIPAYOVERSEA) return

        // Unchecked cast: the page's parameters are treated as string pairs. currencyType is only
        // saved as the default country for the next launch, and aliProduct is the only key
        // forwarded. For example, {currencyType, aliProduct} saves the first and sends an extra
        // holding just aliProduct.
        val params = event.objMap as Map<String, String>
        val extra = HashMap<String, String>()

        if (params.containsKey("currencyType")) {
            val countryCode = params["currencyType"]
            SharedPrefsUtil.putString (
                    context,
                    "opensdk_pay",
                    "AliPayCountry",
                    countryCode as String
            )
        }
        if (params.containsKey("aliProduct")) {
            val product = params["aliProduct"]
            extra["aliProduct"] = product as String
        }
        // Needs orderInfo from the earlier ApiEvent; with no presenter yet, nothing happens.
        presenter?.createOrder(context, orderInfo!!, extra)
    }

    /**
     * Called by the presenter once the order exists. The context must be the AliPayOverseaActivity
     * instance or the cast throws, and the URL is read from the lowercase key payurl.
     */
    override fun pay(context: Context, payment: Payment?) {
        innerOrderId = payment?.paymentInfo?.orderId
        val url = payment?.extra?.get("payurl")
        mPayActivity = context as AliPayOverseaActivity
        mPayActivity?.pay(url)
    }

    @Subscribe
    fun payActivityForResult(event: PayActivityResultEvent) {

        val requestCode = event.getRequestCode()
        val resultCode = event.getResultCode()
        val data = event.getIntent()
        val context = event.getContext()

        LogUtil.d("====>AliPayOversea requestCode: $requestCode, resultCode: $resultCode")

        // Results for other request codes are ignored, such as Coda's 1001117.
        if (requestCode != RC_PAYSTATION) return

        val uri = data?.data
        LogUtil.d("====>AliPayOversea uri: $uri");
        // A missing URI, or a scheme that differs from opensdk_pay_scheme in a case-sensitive
        // compare, counts as a cancel; a null scheme also fails the compare.
        if (uri == null || !uri.scheme.equals(context.getString(R.string.opensdk_pay_scheme), false)) {
            LogUtil.d("AliPayOversea cancle")
            iPayView?.onPayCancel()
            return
        }

        //拿到支付的返回状态
        val host = uri.host
        // An empty or missing host returns without notifying iPayView.
        if (host == null || host.isEmpty()) return

        // The host is matched by substring. Success starts a server-side check with innerOrderId,
        // or an empty id if pay never ran, and the outcome returns through onPaySuccess or
        // onPayFail.
        if (host.contains(context.getString(R.string.opensdk_pay_success))) {
            LogUtil.d("AliPayOversea checkOrder")
            presenter?.checkOrder(innerOrderId?:"", null, "1.0")
        } else if (host.contains(context.getString(R.string.opensdk_pay_failed))) {
            LogUtil.d("AliPayOversea Failed")
            iPayView?.onPayFail(ErrorUtil.responseError("AliPayOversea Failed"))
        } else {
            LogUtil.d("AliPayOversea cancle")
            iPayView?.onPayCancel()
        }
    }

    /**
     * Presenter callback after checkOrder confirms payment; unlike onPayFail, it does not close
     * mPayActivity.
     */
    override fun onPaySuccess(payment: Payment) {
        iPayView?.onPaySuccess(payment.paymentInfo)
    }

    override fun onPayFail(error: ApiError) {
        mPayActivity?.close()
        iPayView?.onPayFail(error);
    }
}
