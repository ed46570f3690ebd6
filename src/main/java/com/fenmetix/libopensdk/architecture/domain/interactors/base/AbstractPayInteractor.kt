package com.fenmetix.libopensdk.architecture.domain.interactors.base

import com.fenmetix.libopensdk.api.AbstractHandler
import com.fenmetix.libopensdk.architecture.domain.executor.Executor
import com.fenmetix.libopensdk.architecture.domain.executor.MainThread
import com.fenmetix.libopensdk.architecture.network.ConnectApi
import com.fenmetix.libopensdk.architecture.network.ResponseRepository
import com.fenmetix.libopensdk.constant.DataKeys
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.libopensdk.util.ErrorUtil

/**
 * Base of the pay channels' interactors: creates a platform's order from the game's order
 * (POST open/pay/order) and has the server verify a payment (POST open/pay/verify). Answers are
 * handed to the callback on the main thread.
 */
abstract class AbstractPayInteractor(
    executor: Executor,
    mainThread: MainThread,
    private val responseRepository: ResponseRepository
) : AbstractInteractor(executor, mainThread) {

    override fun run() {
    }

    /**
     * Sends the order with the platform name; extra adds the platform's own fields.
     */
    protected fun postOrder(
        platform: String,
        order: OpenSDKOrderInfo,
        callback: Interactor.Callback<Payment>,
        extra: Map<String, String> = emptyMap()
    ) {
        val params = HashMap<String, Any>(extra)
        params[DataKeys.Common.PLATFORM] = platform
        params[DataKeys.Payment.APP_DATA] = order.cpOrderId
        params[DataKeys.Payment.UID] = order.uid
        params[DataKeys.Payment.NOTIFY_URL] = order.notifyUrl
        params[DataKeys.Payment.CURRENCY] = order.currency
        params[DataKeys.Payment.PRODUCT_AMOUNT] = order.orderAmount
        params[DataKeys.Payment.PRODUCT_NAME] = order.productName
        params[DataKeys.Payment.PRODUCT_ID] = order.productId
        request(ORDER, params, callback)
    }

    /**
     * Asks the server whether the order is paid; params name the platform and its proof.
     */
    protected fun verifyOrder(
        orderId: String,
        params: Map<String, String>,
        callback: Interactor.Callback<Payment>
    ) {
        val all = HashMap<String, Any>(params)
        all[DataKeys.Payment.ORDER_ID] = orderId
        request(VERIFY, all, callback)
    }

    private fun request(path: String, params: Map<String, Any>, callback: Interactor.Callback<Payment>) {
        responseRepository.doPost(path, params, object : ConnectApi.Callback<Payment> {
            override fun onSuccess(result: Payment) {
                mMainThread.post {
                    if (DataKeys.OK.equals(result.status, ignoreCase = true)) {
                        callback.success(result)
                    } else {
                        callback.fail(ErrorUtil.responseError(result.errorMsg))
                    }
                }
            }

            override fun onFail(error: ApiError) {
                mMainThread.post { callback.fail(error) }
            }
        }, AbstractHandler(Payment::class.java))
    }

    companion object {
        private const val ORDER = "open/pay/order"
        private const val VERIFY = "open/pay/verify"
    }
}
