// Stand-in for Google Play Billing's ProductDetails: a product the stand-in store sells.
package com.android.billingclient.api;

public final class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
