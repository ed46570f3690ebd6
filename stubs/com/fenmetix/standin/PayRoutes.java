// Stand-in server routes for pay: the SuperSDK server's signed order/create and order/check, and
// the OpenSDK router's open/pay/order and open/pay/verify. Orders are made from the request and
// kept; a Google Play payment counts only when the stand-in Play store knows its purchase token as
// a purchase of the order's product bought for that order; a web channel's when its provider
// (WebPayRoutes) was paid on the order's pay page; a MyCard, Xsolla or Lanlatia order gets a
// ticket from the stand-in payment service (PayServices) and counts when that ticket was paid.
package com.fenmetix.standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StandInServer server) {
        AtomicInteger seq = new AtomicInteger(1000);
        // SuperSDK order id -> its data; OpenSDK order id -> its paymentInfo plus platform, app_data
        Map<String, Map<String, String>> gameOrders = new ConcurrentHashMap<>();
        Map<String, Map<String, String>> sdkOrders = new ConcurrentHashMap<>();

        server.route("POST /app/order/create", p -> {
            if (!signed(p)) {
                return fail(4002, "bad sign");
            }
            if (empty(p.get("product_id")) || empty(p.get("product_name")) || empty(p.get("order_amount"))) {
                return fail(4001, "product_id, product_name and order_amount are required");
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("order_id", "SO" + seq.incrementAndGet());
            data.put("order_amount", p.get("order_amount"));
            data.put("product_name", p.get("product_name"));
            data.put("product_id", p.get("product_id"));
            data.put("currency_type", p.getOrDefault("currency_type", ""));
            gameOrders.put(data.get("order_id"), data);
            return Map.of("status", "ok", "data", data);
        });

        server.route("POST /app/order/check", p -> {
            Map<String, String> order = gameOrders.get(String.valueOf(p.get("order_id")));
            if (!signed(p) || order == null) {
                return fail(4003, "no such order");
            }
            Map<String, String> sdkOrder = sdkOrders.get(String.valueOf(p.get("sdk_order_id")));
            boolean paid = sdkOrder != null && "SUCCESS".equals(sdkOrder.get("payStatus"))
                    && order.get("order_id").equals(sdkOrder.get("app_data"));
            Map<String, String> data = new LinkedHashMap<>(order);
            data.put("pay_status", paid ? "SUCCESS" : "WAIT");
            return Map.of("status", "ok", "data", data);
        });

        server.openRoute("POST open/pay/order", p -> {
            if (empty(p.get("platform")) || empty(p.get("product_id"))) {
                return Map.of("status", "fail", "error_msg", "platform and product_id are required");
            }
            String refused = WebPayRoutes.refusal(p);
            if (refused != null) {
                return Map.of("status", "fail", "error_msg", refused);
            }
            Map<String, String> order = new LinkedHashMap<>();
            order.put("orderId", "OP" + seq.incrementAndGet());
            order.put("orderAmount", p.getOrDefault("product_amount", ""));
            order.put("productId", p.get("product_id"));
            order.put("payStatus", "WAIT");
            order.put("currency", p.getOrDefault("currency", ""));
            order.put("platform", p.get("platform"));
            order.put("app_data", p.getOrDefault("app_data", ""));
            sdkOrders.put(order.get("orderId"), order);
            return payment(order, extra(order, p));
        });

        server.openRoute("POST open/pay/verify", p -> {
            Map<String, String> order = sdkOrders.get(String.valueOf(p.get("id")));
            if (order == null || !order.get("platform").equals(p.get("platform"))) {
                return Map.of("status", "fail", "error_msg", "no such order");
            }
            if (!paid(order, p)) {
                return Map.of("status", "fail", "error_msg", "payment not confirmed");
            }
            order.put("payStatus", "SUCCESS");
            return payment(order, Map.of());
        });
    }

    private static Map<String, Object> payment(Map<String, String> order, Map<String, String> extra) {
        Map<String, String> info = new LinkedHashMap<>();
        for (String key : new String[]{"orderId", "orderAmount", "productId", "payStatus", "currency"}) {
            info.put(key, order.get(key));
        }
        return Map.of("status", "ok", "paymentInfo", info, "extra", extra);
    }

    /** A new order's platform values: the ticket its payment service issues for it. */
    private static Map<String, String> extra(Map<String, String> order, Map<String, String> p) {
        String id = order.get("orderId");
        switch (order.get("platform")) {
            case "MyCard":
                return Map.of("auth_code", PayServices.issue("MyCard", id, Map.of("area", p.getOrDefault("area", ""))).id,
                        "SandBoxMode", "false");
            case "Xsolla":
                Map<String, String> checkout = new LinkedHashMap<>();
                for (String key : new String[]{"country", "language", "paymentMethod"}) {
                    checkout.put(key, p.getOrDefault(key, ""));
                }
                return Map.of("token", PayServices.issue("Xsolla", id, checkout).id);
            case "LanlaTia":
                PayServices.Ticket intent = PayServices.issue("LanlaTia", id, Map.of());
                return Map.of("payment_intent_id", intent.id, "client_secret", intent.secret);
            default:
                return WebPayRoutes.open(order, p);
        }
    }

    /** The platform's proof of payment for the order. */
    private static boolean paid(Map<String, String> order, Map<String, String> p) {
        if ("GooglePlay".equals(p.get("platform"))) {
            PlayStore.Record purchase = PlayStore.find(p.get("purchase_token"));
            return purchase != null && purchase.accountId.equals(order.get("orderId"))
                    && purchase.productId.equals(order.get("productId"))
                    && purchase.productId.equals(p.get("product_id"));
        }
        PayServices.Ticket ticket = PayServices.ticketOf(p.get("platform"), order.get("orderId"));
        if (ticket == null) {
            return WebPayRoutes.paid(order.get("orderId"));
        }
        // MyCard's check names the area the order was made for
        return ticket.paid
                && (!"MyCard".equals(ticket.service) || ticket.details.get("area").equals(p.get("area")));
    }

    /** sign = upper-case MD5 of the other params sorted by key as k=v&k=v. */
    private static boolean signed(Map<String, String> p) throws Exception {
        Map<String, String> sorted = new TreeMap<>(p);
        String sign = sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString().equals(sign);
    }

    private static Map<String, Object> fail(int errorNo, String message) {
        return Map.of("status", "fail", "error_no", errorNo, "error_msg", message);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
