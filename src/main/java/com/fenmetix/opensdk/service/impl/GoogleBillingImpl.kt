package com.fenmetix.opensdk.service.impl

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.fenmetix.libopensdk.constant.TrackEventType
import com.fenmetix.libopensdk.model.Payment
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.opensdk.googleplay.R
import com.fenmetix.opensdk.service.GooglePlayBilling
import com.fenmetix.opensdk.service.PurchaseCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Serves as its own PurchasesUpdatedListener and BillingClientStateListener, so purchase results
 * and connection events both arrive on this instance; constructing it starts the connection at
 * once.
 */
class GoogleBillingImpl(context: Context, private val purchaseCallback: PurchaseCallback) : PurchasesUpdatedListener,
  GooglePlayBilling, BillingClientStateListener {

  /**
   * Delay before the next scheduled reconnect. It starts at 1 s, doubles after each scheduled
   * attempt up to 15 minutes, and goes back to 1 s after a successful setup or before the retry
   * that follows a failed product query.
   */
  private var reconnectMilliseconds: Long
  private var billingClient: BillingClient

  init {
    // Registers this object as the purchases listener, so every billing flow launched through this
    // client reports back to onPurchasesUpdated.
    billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
      .setListener(this)
      .build()
    // The delay is set before startConnection because an early disconnect callback reads it to
    // schedule the retry.
    reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
    billingClient.startConnection(this@GoogleBillingImpl)
  }

  /**
   * Only an OK setup resets the backoff; any other setup code is just logged and schedules no
   * reconnect from here.
   */
  override fun onBillingSetupFinished(result: BillingResult) {
    LogUtil.d("onBillingSetupFinished: code: ${result.responseCode}, msg: ${result.debugMessage}")
    when (result.responseCode) {
      BillingClient.BillingResponseCode.OK -> {
        // The BillingClient is ready. You can query purchases here.
        reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
      }
    }
  }

  /**
   * Every disconnect schedules another attempt; only the delay between attempts is capped, not the
   * number of attempts.
   */
  override fun onBillingServiceDisconnected() {
    retryBillingServiceConnection()
  }

  /**
   * Posts startConnection to the main looper after the current delay, then doubles the delay for
   * the next call, so successive disconnects wait 1 s, 2 s, 4 s and so on up to 900000 ms.
   */
  private fun retryBillingServiceConnection() {
    Handler(Looper.getMainLooper()).postDelayed(
      {
        // Reconnects with this instance as listener, so a later disconnect schedules the next
        // attempt and a successful setup resets the delay.
        billingClient.startConnection(this@GoogleBillingImpl)
      },
      reconnectMilliseconds
    )

    // The doubling comes after posting, so the attempt just scheduled uses the old value; for
    // example, 480000 ms doubles to 960000 and is clamped to 900000.
    reconnectMilliseconds = kotlin.math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS)
  }

  // region Pay
  override fun pay(context: Context, payment: Payment) {
    // A payment without paymentInfo passes a null productId, which querySkuDetails turns into an
    // immediate onFail.
    querySkuDetails(context, payment.paymentInfo?.productId, payment.paymentInfo?.orderId)
  }

  /**
   * Picks one of two query APIs from the isFeatureSupported result. Both branches call
   * launcherBillingFlow for each returned item, or map the failure code to onFail or onCancel.
   */
  private fun querySkuDetails(context: Context, productId: String?, orderId: String?) {
    if (productId.isNullOrEmpty()) {
      purchaseCallback.onFail(R.string.opensdk_google_play_product_id_is_null)
      return
    }

    //兼容低版本的PlayStore
    val result = billingClient.isFeatureSupported("fff")
    // Any response other than OK, including one from a client that is not connected, sends the
    // request down the legacy SkuDetails path.
    val isSupport = result.responseCode == BillingClient.BillingResponseCode.OK
    LogUtil.d("Google querySkuDetails isSupport: $isSupport")
    if (!isSupport) {
      val params = SkuDetailsParams.newBuilder()
        .setSkusList(mutableListOf(productId)).setType(BillingClient.SkuType.INAPP).build()
      billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
        when (billingResult.responseCode) {
          BillingClient.BillingResponseCode.OK -> {
            // An OK response with no matching product is treated as a bad product id rather than a
            // service error, and it triggers no reconnect.
            if (skuDetailsList.isNullOrEmpty()) {
              LogUtil.d("Product Information Empty: $productId")
              purchaseCallback.onFail(R.string.opensdk_google_play_product_id_is_null)
            } else {
              skuDetailsList.forEach {
                launcherBillingFlow(context, it, orderId)
              }
            }
          }
          else -> {
            LogUtil.e("Not Find Product: $productId, ${billingResult.debugMessage}, responseCode: ${billingResult.responseCode}")
            // Maps each failure code to a user-facing string resource; USER_CANCELED is the only
            // code here that calls onCancel instead of onFail.
            when (billingResult.responseCode) {
              BillingClient.BillingResponseCode.SERVICE_TIMEOUT,
              BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                LogUtil.e("FEATURE_NOT_SUPPORTED: Feature not supported")
                purchaseCallback.onFail(R.string.opensdk_play_store_need_upgrade)
              }
              BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                LogUtil.e("SERVICE_DISCONNECTED: Service disconnected")
                purchaseCallback.onFail(R.string.opensdk_google_play_service_unavailable)
              }
              BillingClient.BillingResponseCode.USER_CANCELED -> {
                LogUtil.e("USER_CANCELED: User canceled the purchase")
                purchaseCallback.onCancel()
              }
              BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                LogUtil.e("SERVICE_UNAVAILABLE: Google Play service unavailable or account login expired")
                purchaseCallback.onFail(R.string.opensdk_google_play_service_unavailable)
              }
              BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                LogUtil.e("BILLING_UNAVAILABLE: Billing unavailable due to region or device settings")
                purchaseCallback.onFail(R.string.opensdk_google_play_billing_unavailable)
              }
              BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                LogUtil.e("ITEM_UNAVAILABLE: Product not available")
                purchaseCallback.onFail(R.string.opensdk_google_play_item_unavailable)
              }
              BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                LogUtil.e("DEVELOPER_ERROR: Invalid arguments or configuration")
                purchaseCallback.onFail(R.string.opensdk_google_play_developer_error)
              }
              BillingClient.BillingResponseCode.ERROR -> {
                LogUtil.e("ERROR: Fatal error during API action")
                purchaseCallback.onFail(R.string.opensdk_google_play_error)
              }
              BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                LogUtil.e("ITEM_ALREADY_OWNED: Item already owned")
                purchaseCallback.onFail(R.string.opensdk_google_play_item_already_owned)
              }
              BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                LogUtil.e("ITEM_NOT_OWNED: Item not owned")
                purchaseCallback.onFail(R.string.opensdk_google_play_item_not_owned)
              }
              else -> {
                LogUtil.e("Unknown error: responseCode=${billingResult.responseCode}")
                purchaseCallback.onFail(R.string.opensdk_google_play_query_sku_detail_failed)
              }
            }
            // Every failed query, whatever its code, resets the backoff and schedules a reconnect
            // after 1 s, which leaves the stored delay at 2 s.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
            retryBillingServiceConnection()
          }
        }
      }
    } else {
      // Same flow as the legacy branch, but built on QueryProductDetailsParams with a single INAPP
      // product; the error mapping below matches it code for code.
      val productList = listOf(
        QueryProductDetailsParams.Product.newBuilder()
          .setProductId(productId)
          .setProductType(BillingClient.ProductType.INAPP)
          .build()
      )
      val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()

      billingClient.queryProductDetailsAsync(params) { billingResult, skuDetailsList ->
        when (billingResult.responseCode) {
          BillingClient.BillingResponseCode.OK -> {
            if (skuDetailsList.isNullOrEmpty()) {
              LogUtil.d("Product Information Empty: $productId")
              purchaseCallback.onFail(R.string.opensdk_google_play_product_id_is_null)
            } else {
              // The list here holds ProductDetails, so the ProductDetails overload of
              // launcherBillingFlow is chosen.
              skuDetailsList.forEach {
                launcherBillingFlow(context, it, orderId)
              }
            }
          }
          else -> {
            LogUtil.e("Not Find Product: $productId, ${billingResult.debugMessage}, responseCode: ${billingResult.responseCode}")
            when (billingResult.responseCode) {
              BillingClient.BillingResponseCode.SERVICE_TIMEOUT,
              BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                LogUtil.e("FEATURE_NOT_SUPPORTED: Feature not supported")
                purchaseCallback.onFail(R.string.opensdk_play_store_need_upgrade)
              }
              BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                LogUtil.e("SERVICE_DISCONNECTED: Service disconnected")
                purchaseCallback.onFail(R.string.opensdk_google_play_service_unavailable)
              }
              BillingClient.BillingResponseCode.USER_CANCELED -> {
                LogUtil.e("USER_CANCELED: User canceled the purchase")
                purchaseCallback.onCancel()
              }
              BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                LogUtil.e("SERVICE_UNAVAILABLE: Google Play service unavailable or account login expired")
                purchaseCallback.onFail(R.string.opensdk_google_play_service_unavailable)
              }
              BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                LogUtil.e("BILLING_UNAVAILABLE: Billing unavailable due to region or device settings")
                purchaseCallback.onFail(R.string.opensdk_google_play_billing_unavailable)
              }
              BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                LogUtil.e("ITEM_UNAVAILABLE: Product not available")
                purchaseCallback.onFail(R.string.opensdk_google_play_item_unavailable)
              }
              BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                LogUtil.e("DEVELOPER_ERROR: Invalid arguments or configuration")
                purchaseCallback.onFail(R.string.opensdk_google_play_developer_error)
              }
              BillingClient.BillingResponseCode.ERROR -> {
                LogUtil.e("ERROR: Fatal error during API action")
                purchaseCallback.onFail(R.string.opensdk_google_play_error)
              }
              BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                LogUtil.e("ITEM_ALREADY_OWNED: Item already owned")
                purchaseCallback.onFail(R.string.opensdk_google_play_item_already_owned)
              }
              BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                LogUtil.e("ITEM_NOT_OWNED: Item not owned")
                purchaseCallback.onFail(R.string.opensdk_google_play_item_not_owned)
              }
              else -> {
                LogUtil.e("Unknown error: responseCode=${billingResult.responseCode}")
                purchaseCallback.onFail(R.string.opensdk_google_play_query_sku_detail_failed)
              }
            }
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
            retryBillingServiceConnection()
          }
        }
      }
    }
  }

  /**
   * Launches the purchase screen for one ProductDetails; context must be an Activity, or the cast
   * throws ClassCastException.
   */
  private fun launcherBillingFlow(context: Context, skuDetails: ProductDetails, orderId: String?) {
    val productDetailsParamsList = listOf(
      BillingFlowParams.ProductDetailsParams.newBuilder()
        .setProductDetails(skuDetails)
        .build()
    )
    val billingFlowParams = BillingFlowParams.newBuilder()
      .setObfuscatedAccountId(orderId ?: "")
      .setProductDetailsParamsList(productDetailsParamsList).build()


    val responseCode = billingClient.launchBillingFlow(context as Activity, billingFlowParams)

    // Only the launch itself is checked here; the outcome of the purchase arrives later in
    // onPurchasesUpdated.
    if (responseCode.responseCode != BillingClient.BillingResponseCode.OK) {
      LogUtil.d("GooglePlay Purchase Failed")
      purchaseCallback.onFail(R.string.opensdk_google_play_error)
    }
  }

  /**
   * Legacy SkuDetails counterpart of the method above, with the same Activity cast requirement and
   * the same order id handling.
   */
  private fun launcherBillingFlow(context: Context, skuDetails: SkuDetails, orderId: String?) {
    val params = BillingFlowParams.newBuilder()
      .setObfuscatedAccountId(orderId ?: "")
      .setSkuDetails(skuDetails)
      .build()
    val responseCode = billingClient.launchBillingFlow(context as Activity, params)
    if (responseCode.responseCode != BillingClient.BillingResponseCode.OK) {
      LogUtil.d("GooglePlay Purchase Failed")
      purchaseCallback.onFail(R.string.opensdk_google_play_error)
    }
  }
  // endregion

  // region PurchasesUpdatedListener
  override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
    LogUtil.d("Google Purchase Result: ${result.debugMessage}")

    // On OK, nothing reaches the callback directly; each purchase is consumed first, and success
    // is reported only from checkPurchase once consume succeeds.
    when (result.responseCode) {
      BillingClient.BillingResponseCode.OK -> {
        // OK with a null list means Play reported a finished purchase but delivered nothing to
        // consume, so it is logged to analytics as a lost order before failing.
        if (purchases == null) {
          LogUtil.d("Purchases is Empty")
          // 上报丢单事件。
          AnalyticsTrackUtil.reportPay(
            TrackEventType.opensdk_pay_google_order_lost, 
            "failed", 
            "PURCHASES_NULL", 
            "Google Pay Success but purchases is null"
          )
          purchaseCallback.onFail(R.string.opensdk_google_play_error)
          return
        }

        purchases.forEach {
          LogUtil.d("PayFinish Purchase: ${it.orderId}")
          //消耗商品，补单流程依赖getObfuscatedAccountId()的接口
          consume(it)
        }
      }
      BillingClient.BillingResponseCode.USER_CANCELED -> {
        purchaseCallback.onCancel()
      }
      BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
        purchaseCallback.onFail(R.string.opensdk_google_play_billing_unavailable)
      }
      BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
        purchaseCallback.onFail(R.string.opensdk_google_play_item_unavailable)
      }
      BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
        purchaseCallback.onFail(R.string.opensdk_google_play_developer_error)
      }
      BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
        purchaseCallback.onFail(R.string.opensdk_google_play_item_already_owned)
      }
      BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
        purchaseCallback.onFail(R.string.opensdk_google_play_item_not_owned)
      }
      // 对可重试错误的处理
      BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
      BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
      BillingClient.BillingResponseCode.ERROR -> {
        // These three codes are the same ones isRetryableError accepts. Instead of failing at
        // once, owned purchases are queried again with backoff, and any that are found are
        // consumed.
        LogUtil.d("Google Purchase error/disconnected, triggering safe retry logic...")
        // 使用安全重试方法
        retryQueryPurchasesSafe()
      }
      else -> {
        // Any code not listed above, such as SERVICE_TIMEOUT or FEATURE_NOT_SUPPORTED, fails with
        // the generic error string.
        purchaseCallback.onFail(R.string.opensdk_google_play_error)
      }
    }
  }
  // endregion

  // region Consume And QueryPurchase
  override fun consume(purchase: Purchase) {
    // Consumes by purchase token, which lets the same item be bought again, and sends an OK result
    // to checkPurchase. Every failed consume is first reported as a lost order, then retried,
    // re-queried or failed depending on its code.
    val consumeParams = ConsumeParams.newBuilder()
      .setPurchaseToken(purchase.purchaseToken).build()
    billingClient.consumeAsync(consumeParams) { billingResult, _ ->
      if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
        checkPurchase(purchase)
      } else {
        LogUtil.d("Consume Failed: ${billingResult.debugMessage}")
        // 上报丢单事件，只需要区分消耗失败的错误码。
        AnalyticsTrackUtil.reportPay(
          TrackEventType.opensdk_pay_google_order_lost, 
          "failed", 
          "CONSUME_FAILED_${billingResult.responseCode}", 
          "Consume failed: ${billingResult.debugMessage}"
        )
        // 检查是否为可重试的错误
        if (isRetryableError(billingResult.responseCode)) {
          // Only ERROR, SERVICE_DISCONNECTED and SERVICE_UNAVAILABLE are retried. Other failure
          // codes fail the purchase after the lost-order report.
          retryConsumeSafe(purchase)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
          // On ITEM_NOT_OWNED, owned purchases are queried again and whatever is still there is
          // consumed; if none remain, no callback is made.
          queryPurchases()
        } else {
          purchaseCallback.onFail(R.string.opensdk_google_play_error)
        }
      }
    }
  }

  private fun checkPurchase(purchase: Purchase) {
    val orderId: String? = purchase.accountIdentifiers?.obfuscatedAccountId
    if (orderId.isNullOrEmpty()) {
      LogUtil.d("OrderId is empty, purchase.orderId=${purchase.orderId}")
      AnalyticsTrackUtil.reportPay(
        TrackEventType.opensdk_pay_google_order_lost, 
        "failed", 
        "ORDERID_EMPTY", 
        "OrderId is null or empty"
      )
      purchaseCallback.onFail(R.string.opensdk_google_play_error)
    } else {
      purchaseCallback.onSuccess(orderId, purchase)
    }
  }

  /**
   * Consumes every unconsumed one-time purchase that Play still returns, and success then reaches
   * the callback through consume and checkPurchase. Non-OK results and empty lists are ignored
   * without any callback.
   */
  override fun queryPurchases() {
    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchaseList ->
      when (billingResult.responseCode) {
        BillingClient.BillingResponseCode.OK -> {
          if (purchaseList.isNullOrEmpty()) {
            // no purchases available
            return@queryPurchasesAsync
          } else {
            purchaseList.forEach {
              LogUtil.d("Resume Consume Purchase: ${it.orderId}")
              consume(it)
            }
          }
        }
        else -> {
        }
      }
    }
  }
  // endregion

  // region 指数退避重试逻辑
  
  companion object {
    /**
     * 15 * 60 * 1000 = 900000 ms is the largest delay allowed between reconnect attempts.
     */
    private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L // 15 minutes
    private const val RECONNECT_TIMER_START_MILLISECONDS = 1 * 1000L // Initial reconnection delay
  }

  /**
   * 检查错误码是否为可重试错误
   */
  private fun isRetryableError(responseCode: Int): Boolean {
    // Only these three codes cause consume and the retry blocks to try again; every other failure
    // is final.
    return responseCode in setOf(
      BillingClient.BillingResponseCode.ERROR,
      BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
      BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
    )
  }

  /**
   * 带指数退避的重试查询购买记录（安全版本）
   */
  private fun retryQueryPurchasesSafe() {
    // Runs up to four queries: it waits 2 s, 4 s and 8 s before the first three attempts and runs
    // the fourth at once. A retryable code is turned into an exception so that exponentialRetry
    // tries again.
    CoroutineScope(Dispatchers.Main).launch {
      try {
        val (billingResult, purchases) = exponentialRetry(
          maxTries = 3, 
          initialDelay = 2000L,
          retryFactor = 2
        ) {
          // Suspends until queryPurchasesAsync calls back, turning the callback result into a
          // returned pair.
          val (result, list) = suspendCancellableCoroutine<Pair<BillingResult, List<Purchase>>> { cont ->
            // 使用异步查询
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { res, purchaseList ->
              cont.resume(Pair(res, purchaseList))
            }
          }
          
          if (isRetryableError(result.responseCode)) {
            throw Exception("Query Retryable Error: ${result.responseCode}")
          }
          Pair(result, list)
        }

        // A non-retryable non-OK code ends up here and fails. On OK, every purchase found is
        // consumed, but an empty list consumes nothing and makes no callback.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
          LogUtil.d("Retry Query Success, starting consume...")
          purchases.forEach { consume(it) }
        } else {
          purchaseCallback.onFail(R.string.opensdk_google_play_error)
        }
      } catch (e: Exception) {
        // Reached when the last attempt still throws, including a retryable code on the fourth
        // query.
        purchaseCallback.onFail(R.string.opensdk_google_play_error)
      }
    }
  }

  /**
   * 带指数退避的重试消耗购买（安全版本）
   */
  private fun retryConsumeSafe(purchase: Purchase) {
    // Applies the same backoff as retryQueryPurchasesSafe to a single purchase, keeping a
    // reference to it so checkPurchase can run once the consume succeeds.
    CoroutineScope(Dispatchers.Main).launch {
      try {
        val billingResult = exponentialRetry(
          maxTries = 3, 
          initialDelay = 2000L,
          retryFactor = 2
        ) {
          val result = suspendCancellableCoroutine<BillingResult> { cont ->
            val consumeParams = ConsumeParams.newBuilder()
              .setPurchaseToken(purchase.purchaseToken).build()
            // Each attempt sends a new consume request with the same purchase token.
            billingClient.consumeAsync(consumeParams) { res, _ ->
              cont.resume(res)
            }
          }
          
          if (isRetryableError(result.responseCode)) {
            throw Exception("Consume Retryable Error: ${result.responseCode}")
          }
          result
        }

        // A final non-OK result fails the purchase; the lost order was already reported in
        // consume.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
          LogUtil.d("Consume Retry Success!")
          checkPurchase(purchase)
        } else {
          LogUtil.e("Consume Retry Failed eventually.")
          purchaseCallback.onFail(R.string.opensdk_google_play_error)
        }
      } catch (e: Exception) {
        LogUtil.e("Consume Retry Crash/Fail eventually: ${e.message}")
        purchaseCallback.onFail(R.string.opensdk_google_play_error)
      }
    }
  }

  /**
   * 指数退避重试
   */
  private suspend fun <T> exponentialRetry(
    maxTries: Int = 3,
    initialDelay: Long = 2000L,
    retryFactor: Int = 2,
    block: suspend () -> T
  ): T {
    // Each of the maxTries attempts first waits currentDelay and then runs block. A normal return
    // leaves this function at once, because runCatching is inline; a thrown exception is logged
    // and the delay is multiplied by retryFactor.
    var currentDelay = initialDelay
    repeat(maxTries) { attempt ->
      runCatching {
        delay(currentDelay)
        return block().also {
          LogUtil.d("Retry succeeded on attempt ${attempt + 1}")
        }
      }.onFailure { throwable ->
        LogUtil.e("Retry Failed -- Cause: ${throwable.cause} -- Message: ${throwable.message}")
      }
      // With the defaults the delay goes 2000, 4000, 8000, 16000 ms, and the last value is never
      // waited on.
      currentDelay *= retryFactor
    }
    // After maxTries failures, block runs once more with no delay, and any exception it throws
    // propagates to the caller's catch.
    return block()
  }
  // endregion
}
