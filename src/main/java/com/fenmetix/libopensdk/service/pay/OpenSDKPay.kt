/*
 * Starts a payment for an order and reports the outcome to one caller-supplied callback. pay picks
 * a route: the OPENSDK_PAY_TYPE app metadata can force Google Pay or MyCard. Otherwise the
 * configured pay types are counted, and the code either opens a selection activity for a result or
 * dispatches the single type through Broadcast, with this object as the bridge. Results arrive
 * either directly through the IPayView methods, or from the selection screen as an
 * ActivityResultEvent on the bus that is mapped back onto those methods. A loading dialog brackets
 * each direct dispatch and follows the ResumeEvent and DestroyEvent bus events.
 */
package com.fenmetix.libopensdk.service.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.fenmetix.libopensdk.architecture.network.NetError
import com.fenmetix.libopensdk.architecture.ui.IPayView
import com.fenmetix.libopensdk.base.R
import com.fenmetix.libopensdk.bus.Broadcast
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.constant.DataKeys
import com.fenmetix.libopensdk.constant.ResultCode
import com.fenmetix.libopensdk.event.ActivityResultEvent
import com.fenmetix.libopensdk.event.DestroyEvent
import com.fenmetix.libopensdk.event.ResumeEvent
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.OpenSDKPayInfo
import com.fenmetix.libopensdk.model.PayTypeInfo
import com.fenmetix.libopensdk.model.PayUITypeInfo
import com.fenmetix.libopensdk.model.PaymentInfo
import com.fenmetix.libopensdk.repository.PayTypeInfoRepository
import com.fenmetix.libopensdk.repository.PayUITypeInfoRepository
import com.fenmetix.libopensdk.service.pay.ui.PayActivity
import com.fenmetix.libopensdk.ui.LoadingDialog
import com.fenmetix.libopensdk.util.AndroidUtil
import com.fenmetix.libopensdk.util.LogUtil

import java.lang.ref.WeakReference

/**
 * OpenSDK支付接口实现
 */
class OpenSDKPay : IPayView {

    /**
     * 支付回调
     */
    private var openSDKCallback : ((
        OpenSDKPayInfo?,        // 支付信息
        ResultCode,             // 状态
        String?                 // 消息
    ) -> Unit)? = null


    /**
     * Holds the activity from the latest pay call. It is read only in onPayFail, to resolve the
     * localized network message and to show a toast.
     */
    private var weakReference: WeakReference<Context>? = null


    /**
     * Loading框
     */
    private var mLoadingDialog: LoadingDialog? = null


    init {
        // Registering at construction means this instance receives ActivityResultEvent,
        // ResumeEvent and DestroyEvent from then on, even before pay is called.
        BusProvider.getInstance().register(this)
    }


    /**
     * 支付成功
     */
    override fun onPaySuccess(paymentInfo: PaymentInfo?) {
        dismissLoading()
        val openSDKPayInfo = OpenSDKPayInfo(
            paymentInfo?.orderId,
            paymentInfo?.orderAmount,
            paymentInfo?.productId
        )

        // Any status other than exactly "SUCCESS", including a null paymentInfo, is reported as
        // PAY_WAIT_CHECK rather than as a failure. A null paymentInfo also leaves all three
        // OpenSDKPayInfo fields null.
        if (paymentInfo?.payStatus == "SUCCESS") {
            openSDKCallback?.invoke(
                openSDKPayInfo,
                ResultCode.PAY_SUCCESS,
                ""
            )
        } else {
            openSDKCallback?.invoke(
                openSDKPayInfo,
                ResultCode.PAY_WAIT_CHECK,
                ""
            )
        }
    }



    /**
     * 支付失败
     */
    override fun onPayFail(error: ApiError) {
        dismissLoading()
        // Network errors are replaced by the localized timeout text. If the weakly held context
        // has been collected, msg becomes null for that case.
        val msg = if (error.errorCode == NetError.NETWORK_ERROR) {
            weakReference?.get()?.getString(R.string.opensdk_network_timeout)
        } else {
            error.errorMsg
        }

        LogUtil.e("OpenSDKPay.onPayFail: errorCode=${error.errorCode}, errorMsg=${error.errorMsg}, msg=$msg")

        // The toast is shown only when the stored context is an Activity that is neither finishing
        // nor destroyed. It is posted to the main looper, so this method may be entered off the UI
        // thread. A null or empty msg falls back to a fixed English text, but the callback still
        // receives the raw msg.
        weakReference?.get()?.let { ctx ->
            if (ctx is Activity && !ctx.isFinishing && !ctx.isDestroyed) {
                Handler(Looper.getMainLooper()).post {
                    if (msg.isNullOrEmpty()) {
                        Toast.makeText(ctx, "Payment failed", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        openSDKCallback?.invoke(
            null,
            ResultCode.PAY_FAIL,
            msg
        )
    }


    /**
     * 支付等待中
     */
    override fun onPayWaiting() {
    }


    /**
     * 支付取消
     */
    override fun onPayCancel() {
        dismissLoading()
        openSDKCallback?.invoke(
            null,
            ResultCode.PAY_CANCEL,
            ""
        )
    }


    /**
     * 唤起支付界面支付
     */
    fun pay(activity: Activity,
            orderInfo: OpenSDKOrderInfo,
            openSDKCallback: (
                OpenSDKPayInfo?,        // 支付信息
                ResultCode,             // 状态
                String?                 // 消息
            ) -> Unit) {

        // Both the callback and the activity are overwritten on every call, so only the most
        // recent pay call receives results.
        this.openSDKCallback = openSDKCallback

        weakReference = WeakReference(activity)


        try {
            // If the metadata is missing, the !! throws, and the catch below reports PAY_FAIL. The
            // value is matched as a substring, and GooglePay is checked before MyCardPay.
            val payType = AndroidUtil.getAppMetaData(activity, "OPENSDK_PAY_TYPE")!!
            if (payType.contains("GooglePay")) {
                val payTypeInfo = PayTypeInfoRepository.findById(ApiType.GOOGLE_PAY)
                if (payTypeInfo != null) {
                    singlePay(activity, orderInfo, payTypeInfo, "")
                } else {
                    openSDKCallback.invoke(
                        null,
                        ResultCode.PAY_FAIL,
                        "支付失败，没有配置支付方式"
                    )
                }
                return
            } else if (payType.contains("MyCardPay")) {
                val payTypeInfo = PayTypeInfoRepository.findById(ApiType.MY_CARD)
                if (payTypeInfo != null) {
                    singlePay(activity, orderInfo, payTypeInfo, "")
                } else {
                    openSDKCallback.invoke(
                        null,
                        ResultCode.PAY_FAIL,
                        "支付失败，没有配置支付方式"
                    )
                }
                return
            }

            // A UI type counts only if it resolves to a pay type. When any UI type counts, that
            // count replaces the raw pay-type count. Example: with 2 pay types and 1 resolvable UI
            // type, count is 1, so the code pays directly with that UI type. With 3 pay types and
            // no resolvable UI type, count is 3, so the selection page opens.
            val allPayTypeList = PayTypeInfoRepository.findAll()
            val allPayUITypeList = PayUITypeInfoRepository.findAll()
            val openSDKPayUITypeList = mutableListOf<PayUITypeInfo>()
            allPayUITypeList.forEach {
                if (PayUITypeInfoRepository.findPayTypeInfoById(it.payUIType) != null) {
                    openSDKPayUITypeList.add(it)
                }
            }
            var count = allPayTypeList.size
            if (openSDKPayUITypeList.isNotEmpty()) {
                count = openSDKPayUITypeList.size
            }

            // 多个支付方式则显示支付方式选择界面
            if (count > 1) {
                displayPayPage(activity, orderInfo)
            }
            // 一个支付方式直接唤起支付
            else if (count == 1) {
                if (openSDKPayUITypeList.isNotEmpty()) {
                    // If no pay type has the UI type's payType, the !! throws, and this is
                    // reported as PAY_FAIL by the catch.
                    val payTypeInfo = allPayTypeList.find { it.payType == openSDKPayUITypeList[0].payType }!!
                    singlePay(activity, orderInfo, payTypeInfo, openSDKPayUITypeList[0].payUIType)
                } else {
                    singlePay(activity, orderInfo, allPayTypeList[0], "")
                }
            } else {
                openSDKCallback.invoke(
                    null,
                    ResultCode.PAY_FAIL,
                    "支付失败，没有配置支付方式"
                )
            }
        } catch (e: Exception) {
            // This also catches exceptions thrown while building or broadcasting the event in
            // singlePay, so the caller still gets exactly one failure callback for them.
            openSDKCallback.invoke(
                null,
                ResultCode.PAY_FAIL,
                "支付失败，找不到对应支付方式"
            )
        }


    }


    private fun displayPayPage(activity: Activity,
                               orderInfo: OpenSDKOrderInfo) {
        val intent = Intent(activity, PayActivity::class.java)
        intent.putExtra(DataKeys.Payment.ORDER_INFO, orderInfo)
        // REQUEST_CODE is how selectPayType recognizes this screen's result when it comes back as
        // an ActivityResultEvent. No loading dialog is created on this route.
        activity.startActivityForResult(intent, REQUEST_CODE)
    }


    private fun singlePay(activity: Activity,
                          orderInfo: OpenSDKOrderInfo,
                          singlePayTypeInfo: PayTypeInfo, payUITypeId: String) {
        // A fresh dialog replaces any previous reference on each direct dispatch.
        createLoading(activity)
        showLoading()
        // The event is routed by apiId. Passing this as the bridge lets the handling service
        // report back through onPaySuccess, onPayFail or onPayCancel. payUITypeId is empty when no
        // UI type was chosen.
        Broadcast.buildEvent()
            .apiId(singlePayTypeInfo.apiId)
            .context(activity)
            .bridge(this)
            .withAny(DataKeys.Payment.ORDER_INFO, orderInfo)
            .withAny(DataKeys.Payment.PAY_UI_TYPE, payUITypeId)
            .broadcast()

    }



    /**
     * 支付方式选择回调
     */
    @Subscribe
    fun selectPayType(event: ActivityResultEvent) {
        val requestCode = event.requestCode
        val resultCode = event.resultCode
        val intent = event.intent

        // Events with other request codes are ignored. Unknown result codes, a missing intent, or
        // a PAY_FAIL result without an ApiError extra also produce no callback at all.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == ResultCode.PAY_SUCCESS.code) {
                intent?.let {
                    val paymentInfo = it.getParcelableExtra<PaymentInfo>(PayActivity.PAYMENT_RESULT)
                    onPaySuccess(paymentInfo)
                }
            } else if (resultCode == ResultCode.PAY_FAIL.code) {
                intent?.let {
                    val error = it.getParcelableExtra<ApiError>(PayActivity.PAYMENT_RESULT)
                    if (error != null) {
                        onPayFail(error)
                    }
                }
            } else if (resultCode == ResultCode.PAY_CANCEL.code) {
                onPayCancel()
            }
        }
    }


    @Subscribe
    fun onResume(event: ResumeEvent) {
        LogUtil.d("onResume")
        // Every ResumeEvent hides the dialog, even while a dispatched payment is still pending.
        // The stored callback is untouched.
        dismissLoading()
    }


    @Subscribe
    fun onDestroy(event: DestroyEvent) {
        // Clearing the field turns later show and dismiss calls into no-ops until singlePay
        // creates a new dialog.
        mLoadingDialog?.destroy()
        mLoadingDialog = null
    }


    //-----------------------------------------------------------------
    // Loading框控制
    //-----------------------------------------------------------------
    private fun createLoading(context: Activity) {
        mLoadingDialog = LoadingDialog(context)
    }


    private fun showLoading() {
        if (null != mLoadingDialog) {
            mLoadingDialog?.showLoading()
        }
    }


    private fun dismissLoading() {
        if (null != mLoadingDialog) {
            mLoadingDialog?.dismissLoading()
        }
    }


    /**
     * Any other result routed through the same ActivityResultEvent stream with this value would be
     * treated as a pay-selection result.
     */
    companion object {
        // requestcode
        const val REQUEST_CODE = 12345
    }


}
