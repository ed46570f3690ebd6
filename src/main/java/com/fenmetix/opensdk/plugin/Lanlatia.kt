/*
 * Runs one payment through the Lanlatia SDK, driven by events from a shared bus that the instance
 * joins when it is built. A CreateEvent starts up the SDK. A LANLATIA ApiEvent caches the order
 * amount and currency and makes a presenter that creates the order; the presenter receives this
 * object as its LanlatiaView. pay() then reads the payment intent id and client secret from the
 * server payment, checks the cached amount and starts the SDK's full payment flow. The SDK's final
 * status goes through handlePaymentResult: success starts a server order check, whose result comes
 * back through onPaySuccess or onPayFail. The fields carry state across these steps, so
 * createOrder must run before pay, or pay fails on a missing amount.
 */
package com.fenmetix.opensdk.plugin

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import com.lanlatia.android.LanlatiaStarter
import com.lanlatia.android.card.CardComponent
import com.lanlatia.android.core.LanlatiaConfiguration
import com.lanlatia.android.core.LanlatiaPaymentSession
import com.lanlatia.android.core.LanlatiaPaymentStatus
import com.lanlatia.android.core.Environment
import com.lanlatia.android.core.model.PaymentIntent
import com.lanlatia.android.redirect.RedirectComponent
import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl
import com.fenmetix.libopensdk.architecture.ui.IPayView
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.constant.TrackEventType
import com.fenmetix.libopensdk.event.ApiEvent
import com.fenmetix.libopensdk.event.CreateEvent
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libopensdk.util.ErrorUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.opensdk.LanlatiaView
import com.fenmetix.opensdk.presenter.LanlatiaPresenter
import com.fenmetix.opensdk.presenter.impl.LanlatiaPresenterImpl
import java.math.BigDecimal

/**
 * LanlaTia Payment Module
 */
class Lanlatia : LanlatiaView {

    companion object {
        /**
         * Prefix used in every log line of this class.
         */
        private const val TAG = "LanlaTia"
    }

    /**
     * These fields hold state for one order at a time; each new LANLATIA event replaces the view,
     * the presenter and the cached amount and currency.
     */
    private var iPayView: IPayView? = null
    private var innerOrderId: String? = null
    private var orderAmount: String? = null
    private var orderCurrency: String? = null
    private var presenter: LanlatiaPresenter? = null

    init {
        // Registering in init means every instance receives every CreateEvent and ApiEvent posted
        // on the bus.
        BusProvider.getInstance().register(this)
    }

    /**
     * Step 0: SDK Initialization
     */
    @Subscribe
    @Throws(PackageManager.NameNotFoundException::class)
    fun onCreate(event: CreateEvent) {
        // Without a context the Lanlatia SDK is not initialized, and nothing is reported.
        val context = event.context ?: return

        // Create Lanlatia configuration
        val configuration = LanlatiaConfiguration.Builder()
            .enableLogging(false)
            .setEnvironment(Environment.PRODUCTION)
            .setSupportComponentProviders(
                listOf(
                    CardComponent.PROVIDER,
                    RedirectComponent.PROVIDER
                )
            )
            .build()

        // Initialize Lanlatia SDK
        com.lanlatia.android.core.Lanlatia.initialize(context as Application, configuration)

        // This line is reached only if the cast above worked, meaning the event context was an
        // Application.
        LogUtil.d("[$TAG] SDK initialized successfully")
    }

    /**
     * Step 1: Create Order
     */
    @Subscribe
    fun createOrder(event: ApiEvent) {
        // A null context ends the handler before the apiId check, and nothing is reported to any
        // view.
        val context = event.context ?: return

        // Every ApiEvent reaches this subscriber, and only the LANLATIA one is handled.
        if (event.apiId != ApiType.LANLATIA) {
            return
        }

        // The pay event is reported before the order info is checked, so it is counted even when
        // the order fails at once.
        AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_lanlatia)

        val executor = ThreadExecutor.getInstance()
        // A new presenter is made for each order, with this object as its view, so its results
        // reach pay, onPaySuccess and onPayFail here.
        presenter = LanlatiaPresenterImpl(executor, MainThreadImpl.getInstance(), this)
        // If the bridge is null, every later failure or success is only logged and no view is
        // told.
        iPayView = event.bridge as IPayView?

        val orderInfo = event.getObj("order_info") as OpenSDKOrderInfo?
        if (orderInfo == null) {
            LogUtil.e("[$TAG] ❌ Step 1 FAILED: OrderInfo is null")
            iPayView?.onPayFail(
                ErrorUtil.responseError("Order information is missing")
            )
            return
        }
        
        // 缓存订单金额和币种
        orderAmount = orderInfo.orderAmount
        // These are cached because pay builds the PaymentIntent from them rather than from the
        // Payment it receives; a null currency becomes USD there.
        orderCurrency = orderInfo.currency
        
        LogUtil.d("[$TAG] 🚀 Step 1: Create Order - OrderID=${orderInfo.cpOrderId}, Amount=${orderInfo.orderAmount}, Currency=${orderInfo.currency}, Product=${orderInfo.productName}")

        // Empty payment method for initial order creation
        val paymentMethod: HashMap<String, String> = HashMap()
        // An empty map means no payment method is chosen yet when the order is created.
        presenter?.createOrder(context, orderInfo, paymentMethod)
    }

    /**
     * Step 2: Launch HPP Payment Flow
     */
    override fun pay(context: Context, payment: Payment?) {
        if (payment == null) {
            LogUtil.e("[$TAG] ❌ Step 2 FAILED: Payment object is null")
            iPayView?.onPayFail(
                ErrorUtil.responseError("Payment data is missing")
            )
            return
        }

        val paymentInfo = payment.paymentInfo
        innerOrderId = paymentInfo?.orderId

        // Both values come from the Payment's extra map; an empty string counts as missing, the
        // same as null.
        val paymentIntentId = payment.extra?.get("payment_intent_id")
        val clientSecret = payment.extra?.get("client_secret")

        if (paymentIntentId.isNullOrEmpty() || clientSecret.isNullOrEmpty()) {
            LogUtil.e("[$TAG] ❌ Step 2 FAILED: Missing payment_intent_id or client_secret, Extra=${payment.extra}")
            iPayView?.onPayFail(
                ErrorUtil.responseError("Missing payment parameters from server")
            )
            return
        }

        // Ensure context is ComponentActivity
        if (context !is ComponentActivity) {
            LogUtil.e("[$TAG] ❌ Step 2 FAILED: Context is not a ComponentActivity")
            iPayView?.onPayFail(
                ErrorUtil.responseError("Invalid context, ComponentActivity required")
            )
            return
        }

        // The try block catches exceptions thrown while building the session or starting the SDK
        // flow and reports them as a launch failure.
        try {
            // Only the first 20 characters of the intent id are logged.
            LogUtil.d("[$TAG] ✅ Step 2: Launch Payment - OrderID=$innerOrderId, IntentID=${paymentIntentId.take(20)}...")

            // 使用缓存的订单金额
            val amountStr = orderAmount
            // The cached amount is null if createOrder never set it for this instance.
            if (amountStr.isNullOrEmpty()) {
                LogUtil.e("[$TAG] ❌ Step 2 FAILED: orderAmount is null or empty")
                iPayView?.onPayFail(
                    ErrorUtil.responseError("Invalid payment amount")
                )
                return
            }
            
            // 解析金额信息
            val amount = try {
                // Example: "9.99" is accepted, "0" and "-1" are rejected by the check below, and
                // "9,99" throws and goes to the catch. The return inside this block leaves pay
                // entirely.
                val bd = java.math.BigDecimal(amountStr)
                if (bd <= java.math.BigDecimal.ZERO) {
                    LogUtil.e("[$TAG] ❌ Step 2 FAILED: Invalid amount: $bd, must be greater than 0")
                    iPayView?.onPayFail(
                        ErrorUtil.responseError("Invalid payment amount: must be greater than 0")
                    )
                    return
                }
                bd
            } catch (e: Exception) {
                LogUtil.e("[$TAG] ❌ Step 2 FAILED: Cannot parse amount: $amountStr, Error=${e.message}")
                iPayView?.onPayFail(
                    ErrorUtil.responseError("Invalid payment amount format")
                )
                return
            }
            
            // 使用缓存的币种，默认 USD
            val currency = (orderCurrency ?: "USD").uppercase()
            // Example: a cached "hkd" becomes "HKD", and a null currency becomes "USD".
            LogUtil.d("[$TAG] Payment details - Amount: $amountStr ($amount), Currency: $currency")

            // 构建 PaymentIntent
            val paymentIntent = PaymentIntent(
                id = paymentIntentId,
                amount = amount,
                currency = currency,
                clientSecret = clientSecret
            )

            // 构建 PaymentSession
            val session = LanlatiaPaymentSession.Builder(
                paymentIntent = paymentIntent,
                countryCode = "HK"
            )
                .setReturnUrl("opensdk://success")  // 设置回调 URL
                .build()

            // 使用 SDK 提供的完整支付流程
            LanlatiaStarter.presentEntirePaymentFlow(
                activity = context,
                session = session,
                listener = object : com.lanlatia.android.core.Lanlatia.PaymentResultListener {
                    // The SDK calls this with the payment status; each status is handled in
                    // handlePaymentResult.
                    override fun onCompleted(status: LanlatiaPaymentStatus) {
                        handlePaymentResult(status)
                    }
                }
            )

            // This log means only that the flow was launched; the outcome comes later through the
            // listener.
            LogUtil.d("[$TAG] Payment flow launched successfully via SDK")

        } catch (e: Exception) {
            LogUtil.e("[$TAG] ❌ Step 2 FAILED: Cannot launch HPP, Error=${e.message}")
            e.printStackTrace()
            LogUtil.e("[$TAG] Exception: $e")
            iPayView?.onPayFail(
                ErrorUtil.responseError("Failed to launch payment: ${e.message}")
            )
        }
    }

    /**
     * Step 3: Handle Payment Result (统一处理所有支付结果)
     * Note: Capture 必须在服务端完成
     */
    private fun handlePaymentResult(status: LanlatiaPaymentStatus) {
        // Only the Failure and Cancel branches tell the view directly; success waits for the
        // server check.
        when (status) {
            is LanlatiaPaymentStatus.Success -> {
                LogUtil.d("[$TAG] ✅ Step 3: Payment SUCCESS - OrderID=$innerOrderId, Verifying with server...")

                // Call server to verify payment
                presenter?.checkOrder(
                    innerOrderId ?: "",
                    null,
                    "1.0"
                )
            }

            is LanlatiaPaymentStatus.Failure -> {
                // If the exception carries no message, the view gets "Payment failed".
                val errorMessage = status.exception.message ?: "Payment failed"
                LogUtil.e("[$TAG] ❌ Step 3: Payment FAILED - OrderID=$innerOrderId, Error=$errorMessage")

                iPayView?.onPayFail(
                    ErrorUtil.responseError(errorMessage)
                )
            }

            is LanlatiaPaymentStatus.Cancel -> {
                LogUtil.d("[$TAG] 🚫 Step 3: Payment CANCELLED - OrderID=$innerOrderId")
                iPayView?.onPayCancel()
            }

            is LanlatiaPaymentStatus.InProgress -> {
                // No view callback is made for an in-progress status.
                LogUtil.d("[$TAG] ⏳ Step 3: Payment IN PROGRESS - OrderID=$innerOrderId")
            }
        }
    }

    /**
     * Step 4: Payment Verification Success (Final)
     */
    override fun onPaySuccess(payment: Payment) {
        // This is the last step of a successful payment, called by the presenter after its server
        // check.
        LogUtil.d("[$TAG] 🎉 Step 4: Payment VERIFIED SUCCESS - OrderID=${payment.paymentInfo?.orderId}, Amount=${payment.paymentInfo?.orderAmount}, Status=${payment.paymentInfo?.payStatus}, \u26a0\ufe0f Server must call Capture API!")
        iPayView?.onPaySuccess(payment.paymentInfo)
    }

    /**
     * Step 4: Payment Verification Failed (Final)
     */
    override fun onPayFail(error: ApiError) {
        // The presenter calls this when the server check fails; the error goes to the view
        // unchanged.
        LogUtil.e("[$TAG] 💥 Step 4: Payment VERIFICATION FAILED - Code=${error.errorCode}, Msg=${error.errorMsg}, Status=${error.getStatus()}")
        iPayView?.onPayFail(error)
    }
}
