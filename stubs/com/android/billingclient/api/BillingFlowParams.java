// Stand-in for Google Play Billing's BillingFlowParams: the product bought and the account
// (here the SDK order id) it is bought for.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    final String productId;
    final String accountId;

    private BillingFlowParams(String productId, String accountId) {
        this.productId = productId;
        this.accountId = accountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productId = "";
        private String accountId = "";

        public Builder setObfuscatedAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setSkuDetails(SkuDetails details) {
            productId = details.sku;
            return this;
        }

        /** The stand-in buys the first product of the list. */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            productId = list.get(0).details.productId;
            return this;
        }

        /**
         * With no product set, this stub builds params with an empty product id, whereas Google
         * Play Billing's build throws.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(productId, accountId);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails details;

        private ProductDetailsParams(ProductDetails details) {
            this.details = details;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails details;

            public Builder setProductDetails(ProductDetails details) {
                this.details = details;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(details);
            }
        }
    }
}
