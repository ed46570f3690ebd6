/*
 * Maps a payment result from the open SDK to an analytics event plus an outcome for the caller.
 * Instances serve as function values: each call branches on the result code, and success hands the
 * stored PayInfo to SDKUtil.checkOrder rather than notifying PaySDKCallback directly.
 */
package com.fenmetix.supersdk.plugin

import com.fenmetix.libopensdk.constant.ResultCode
import com.fenmetix.libopensdk.constant.TrackEventType
import com.fenmetix.libopensdk.model.OpenSDKPayInfo
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libsupersdk.asdk.PaySDKCallback
import com.fenmetix.libsupersdk.constants.ErrorAction
import com.fenmetix.libsupersdk.model.ErrorInfo
import com.fenmetix.libsupersdk.model.PayInfo
import com.fenmetix.libsupersdk.util.SDKUtil

/**
 * 支付结果处理
 */
internal class DoPayResultHandler(private val payInfo: PayInfo) :
    ((OpenSDKPayInfo?, ResultCode, String?) -> Unit) {

    override fun invoke(sdkPayInfo: OpenSDKPayInfo?, resultCode: ResultCode, msg: String?) {
        when (resultCode) {
            ResultCode.PAY_SUCCESS -> {
                AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_check)
                val map = HashMap<String, String>()
                // A null sdkPayInfo or orderId still sends this key, with an empty value.
                map["sdk_order_id"] = sdkPayInfo?.orderId ?: ""
                SDKUtil.checkOrder(payInfo, map)
            }
            ResultCode.PAY_FAIL -> {
                // Analytics gets the SDK_PAY_FAIL number as text, matching the ErrorInfo given to
                // payFail.
                AnalyticsTrackUtil.reportPay(
                    TrackEventType.opensdk_pay_failed,
                    null,
                    ErrorAction.SDK_PAY_FAIL.errorNo.toString(),
                    msg
                )
                PaySDKCallback.getInstance()
                    .payFail(ErrorInfo(ErrorAction.SDK_PAY_FAIL, msg))
            }
            ResultCode.PAY_CANCEL -> {
                // Cancel sends no message or error number.
                AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_cancel)
                PaySDKCallback.getInstance().payCancel()
            }
            else -> {
                // Codes other than success, failure and cancel are treated exactly like a failure.
                AnalyticsTrackUtil.reportPay(
                    TrackEventType.opensdk_pay_failed,
                    null,
                    ErrorAction.SDK_PAY_FAIL.errorNo.toString(),
                    msg
                )
                PaySDKCallback.getInstance()
                    .payFail(ErrorInfo(ErrorAction.SDK_PAY_FAIL, msg))
            }
        }
    }

}
