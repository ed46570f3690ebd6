// Stand-in for the Google Play store behind the billing library: it sells the products listed in
// the app's PLAY_STORE_PRODUCTS meta-data, keeps the purchases made and whether they are consumed,
// and answers a game server's lookup of a purchase token. A billing flow ends unpaid (the user
// cancels) unless a test sets paid.
package com.fenmetix.standin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {
    /** Set by tests only: billing flows end paid. */
    public static volatile boolean paid;
    /** Product and account (SDK order id) of the last billing flow. */
    public static volatile String[] lastFlow;
    private static final Map<String, Record> PURCHASES = new LinkedHashMap<>();

    /** One purchase: the product, the account it was bought for and its token. */
    public static final class Record {
        public final String productId;
        public final String accountId;
        public final String token = UUID.randomUUID().toString();
        public final String orderId = "GPA." + UUID.randomUUID();
        boolean consumed;

        Record(String productId, String accountId) {
            this.productId = productId;
            this.accountId = accountId;
        }
    }

    private PlayStore() {
    }

    public static List<String> products(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            String list = meta == null ? null : meta.getString("PLAY_STORE_PRODUCTS");
            return list == null ? List.of() : Arrays.asList(list.split(","));
        } catch (PackageManager.NameNotFoundException e) {
            return List.of();
        }
    }

    /** A billing flow: the new purchase when paid, else null (the user cancelled). */
    public static Record launch(String productId, String accountId) {
        lastFlow = new String[]{productId, accountId};
        return paid ? purchase(productId, accountId) : null;
    }

    /** Records a paid purchase (a test may add one the app never heard of). */
    public static synchronized Record purchase(String productId, String accountId) {
        Record record = new Record(productId, accountId);
        PURCHASES.put(record.token, record);
        return record;
    }

    /** False when the token names no unconsumed purchase. */
    public static synchronized boolean consume(String token) {
        Record record = PURCHASES.get(token);
        if (record == null || record.consumed) {
            return false;
        }
        record.consumed = true;
        return true;
    }

    public static synchronized List<Record> unconsumed() {
        List<Record> list = new ArrayList<>();
        for (Record record : PURCHASES.values()) {
            if (!record.consumed) {
                list.add(record);
            }
        }
        return list;
    }

    /** The purchase of a token, for a server's check; null when unknown. */
    public static synchronized Record find(String token) {
        return token == null ? null : PURCHASES.get(token);
    }

    public static synchronized void reset() {
        paid = false;
        lastFlow = null;
        PURCHASES.clear();
    }
}
