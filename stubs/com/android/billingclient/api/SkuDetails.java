// Stand-in for Google Play Billing's SkuDetails: a product the stand-in store sells.
package com.android.billingclient.api;

public final class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
