/*
 * Connects the Ebanx payment option to the SDK's event bus, and fields carry state between the
 * events, so an Ebanx ApiEvent must come first. On that ApiEvent it reports analytics, builds a
 * presenter, keeps the caller's IPayView and order info, and opens EbanxActivity on a page chosen
 * by whether a country code is saved. A WebViewEvent from that page saves the country code and
 * asks the presenter to create the order; the presenter then calls pay, which hands the payment
 * URL to the open activity. When the activity returns, the result URI's host decides between an
 * order check, a failure and a cancel, each ending in an IPayView call.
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
import com.fenmetix.opensdk.EbanxView
import com.fenmetix.opensdk.presenter.EbanxPresenter
import com.fenmetix.opensdk.presenter.impl.EbanxPresenterImpl
import com.fenmetix.opensdk.ui.EbanxActivity

class Ebanx: EbanxView {

    /**
     * Set in pay from the context the presenter passes, and closed in onPayFail.
     */
    private var mPayActivity: EbanxActivity? = null
    private var presenter: EbanxPresenter? = null
    private var iPayView: IPayView? = null
    /**
     * Stored by the ApiEvent handler and read with !! by the WebViewEvent handler, so a
     * WebViewEvent before any Ebanx ApiEvent throws NullPointerException.
     */
    private var orderInfo: OpenSDKOrderInfo? = null
    /**
     * Order id from the last pay call; checkOrder receives an empty string if pay never set it.
     */
    private var innerOrderId: String? = null

    init {
        // Registration is what makes the @Subscribe methods receive bus events; without it none of
        // the handlers run.
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun createOrder(event: ApiEvent) {
        val context = event.context ?: return
        // Each payment plugin receives the same ApiEvent; apiId decides which one acts.
        if (event.apiId == ApiType.EBANX) {
            // 上报支付事件
            AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_ebanx)
            val executor = ThreadExecutor.getInstance()
            val mainThread = MainThreadImpl.getInstance()
            // A new presenter is built for every Ebanx ApiEvent, with this instance as its view.
            presenter = EbanxPresenterImpl(executor, mainThread,this)
            iPayView = event.bridge as IPayView?
            orderInfo = event.getObj("order_info") as OpenSDKOrderInfo? ?: return
            openCountrySelectView(context)
        }
    }

    fun openCountrySelectView(context: Context) {
        // The code is written under "opensdk_pay"/"EbanxCountry" by the WebViewEvent handler; ""
        // means none saved yet.
        val country = SharedPrefsUtil.getString(context, "opensdk_pay", "EbanxCountry", "")
        val payCenterCountrySwitch = InitConfigRepository.getPayCenterCountrySwitch()

        val lastUrl = payCenterCountrySwitch?.lastCountryUrl
        // Both URLs are null when the init config has no country switch, and a null url extra is
        // then passed on.
        val defaultUrl = payCenterCountrySwitch?.ebanxCountryUrl
        // No country saved yet: start from the country selection page
        val url = if(country.isEmpty()){
            defaultUrl
        } else {
            lastUrl
        }


        val intent = Intent()
        intent.setClass(context, EbanxActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("country", country)
        intent.putExtra("payType", "EBANX")
        intent.putExtra("countryUrl", defaultUrl)
        (context as Activity).startActivityForResult(intent, RC_PAYSTATION)
    }

    @Subscribe
    fun createOrder(event: WebViewEvent) {
        val context = event.context ?: return
        if (event.apiId == ApiType.EBANX) {
            // Unchecked cast: values for the read keys are then cast to String and must be
            // strings.
            val objMap = event.objMap as Map<String, String>
            val map = HashMap<String, String>()

            if (objMap.containsKey("countrycode")) {
                val countrycode: String = objMap["countrycode"] as String
                // Saving the code makes the next openCountrySelectView use lastCountryUrl instead
                // of ebanxCountryUrl.
                SharedPrefsUtil.putString(context, "opensdk_pay", "EbanxCountry", countrycode)
            }

            if (objMap.containsKey("country")) {
                val country: String = objMap["country"] as String
                map["country"] = country
            }

            map["paymentMethod"] = "_all"

            // The map sent is, for example, {country=BR, paymentMethod=_all}; with no "country"
            // key only paymentMethod is sent.
            presenter?.createOrder(context, orderInfo!!, map)
        }
    }

    /**
     * The cast needs the context to be an EbanxActivity or null; any other type throws.
     */
    override fun pay(context: Context, payment: Payment?) {
        innerOrderId = payment?.paymentInfo?.orderId
        val payUrl = payment?.extra?.get("payUrl")
        LogUtil.d("====>Ebanx url: $payUrl")
        mPayActivity = context as EbanxActivity?
        mPayActivity?.pay(payUrl)
    }

    @Subscribe
    fun payActivityForResult(event: PayActivityResultEvent) {
        val requestCode = event.requestCode
        val resultCode = event.resultCode
        val data = event.intent
        val context = event.context

        LogUtil.d("====>Ebanx requestCode: $requestCode, resultCode: $resultCode")
        // Other request codes are ignored; PayPal uses 1001116 on the same event.
        if (requestCode == RC_PAYSTATION) {
            val uri = data?.data
            LogUtil.d("====>Ebanx uri: $uri")
            // The scheme must equal opensdk_pay_scheme exactly (case-sensitive); no data, no URI
            // or another scheme counts as a cancel. The context must be non-null here.
            if (uri != null && uri.scheme.equals(context!!.getString(R.string.opensdk_pay_scheme), ignoreCase = false)) {
                val result = uri.host
                // A null or empty host ends handling with no IPayView callback at all.
                if (result?.isEmpty() == false) {
                    // Only the host is searched, so the success text must appear there; a host
                    // matching neither success nor failure text is a cancel.
                    if (result!!.contains(context.getString(R.string.opensdk_pay_success))) {
                        LogUtil.d("Ebanx checkOrder")
                        // 支付成功，检查订单
                        presenter?.checkOrder(innerOrderId ?: "", null, "1.0")
                    } else if (result.contains(context.getString(R.string.opensdk_pay_failed))) {
                        LogUtil.d("Ebanx Failed")
                        iPayView?.onPayFail(ErrorUtil.responseError("Ebanx Failed"))
                    } else {
                        LogUtil.d("Ebanx cancle")
                        iPayView?.onPayCancel()
                    }
                }
            } else {
                LogUtil.d("Ebanx cancle")
                iPayView?.onPayCancel()
            }
        }
    }

    override fun onPaySuccess(payment: Payment) {
        iPayView?.onPaySuccess(payment.paymentInfo)
    }

    override fun onPayFail(error: ApiError) {
        // The activity is closed before the failure reaches IPayView.
        mPayActivity?.close()
        iPayView?.onPayFail(error)
    }

    companion object {

        /**
         * Must differ from other plugins' request codes, since all of them see every
         * PayActivityResultEvent.
         */
        private const val RC_PAYSTATION = 1001114
    }
}
