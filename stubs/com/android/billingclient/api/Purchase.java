// Stand-in for Google Play Billing's Purchase: one purchase recorded by the stand-in store.
package com.android.billingclient.api;

import com.fenmetix.standin.PlayStore;

import java.util.ArrayList;

public final class Purchase {
    private final PlayStore.Record record;

    Purchase(PlayStore.Record record) {
        this.record = record;
    }

    public String getPurchaseToken() {
        return record.token;
    }

    public String getOrderId() {
        return record.orderId;
    }

    /**
     * This stub always gives a single product, while Play Billing lists every product the purchase
     * holds.
     */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(record.productId);
        return skus;
    }

    /** Null when the flow named no account. */
    public AccountIdentifiers getAccountIdentifiers() {
        return record.accountId.isEmpty() ? null : new AccountIdentifiers(record.accountId);
    }

    public static final class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }
}
