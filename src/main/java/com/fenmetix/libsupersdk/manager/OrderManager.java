package com.fenmetix.libsupersdk.manager;

import android.content.Context;

/**
 * Local store of orders whose payment is not yet confirmed (SharedPreferences "supersdk_orders",
 * key = order id).
 */
public class OrderManager {
    private static final String PREFS = "supersdk_orders";
    private static final OrderManager INSTANCE = new OrderManager();

    private OrderManager() {
    }

    public static OrderManager getInstance() {
        return INSTANCE;
    }

    public void deletePayInfoForOrderId(String orderId) {
        DataManager.getInstance().getActivity()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().remove(orderId).apply();
    }
}
