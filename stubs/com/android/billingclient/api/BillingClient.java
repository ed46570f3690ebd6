// Stand-in for Google Play Billing's BillingClient: it connects at once, lists the products the
// stand-in store (com.fenmetix.standin.PlayStore) sells, and ends every billing flow unpaid (the
// user cancels) unless a test has set the store to paid. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenmetix.standin.PlayStore;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /**
     * In Play Billing, only OK (0) and USER_CANCELED (1) have these values: there SERVICE_TIMEOUT
     * is -3, FEATURE_NOT_SUPPORTED -2, SERVICE_DISCONNECTED -1, and SERVICE_UNAVAILABLE through
     * ITEM_NOT_OWNED run 2 to 8.
     */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_TIMEOUT = 2;
        public static final int FEATURE_NOT_SUPPORTED = 3;
        public static final int SERVICE_DISCONNECTED = 4;
        public static final int SERVICE_UNAVAILABLE = 5;
        public static final int BILLING_UNAVAILABLE = 6;
        public static final int ITEM_UNAVAILABLE = 7;
        public static final int DEVELOPER_ERROR = 8;
        public static final int ERROR = 9;
        public static final int ITEM_ALREADY_OWNED = 10;
        public static final int ITEM_NOT_OWNED = 11;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult result, String purchaseToken);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * This stub ignores the call, whereas Play Billing's build throws IllegalArgumentException
         * when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /** Every feature is supported. */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String id : params.skus) {
            if (PlayStore.products(context).contains(id)) {
                found.add(new SkuDetails(id));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (PlayStore.products(context).contains(product.productId)) {
                found.add(new ProductDetails(product.productId));
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /** The store's answer (paid or cancelled) reaches the PurchasesUpdatedListener afterwards. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        PlayStore.Record record = PlayStore.launch(params.productId, params.accountId);
        main.post(() -> {
            if (record == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase(record));
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = PlayStore.consume(params.purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(code, ""), params.purchaseToken));
    }

    /**
     * type is ignored here: every unconsumed record is returned, unlike Play Billing, which
     * returns only purchases of the asked type.
     */
    public void queryPurchasesAsync(String type, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (PlayStore.Record record : PlayStore.unconsumed()) {
            purchases.add(new Purchase(record));
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }
}
