// Stand-in for the web pay providers behind PayPal, WorldPay, Ebanx, Coda and AliPay Oversea, and
// for the pay centre's shop page. GET /shop/index.html is the country and product page the init
// config points at (the route after '#' picks the page). GET /webpay/pay?order=<id> is a
// provider's pay page for an order; its buttons post /webpay/pay with result=paid|failed|cancelled:
// the provider records the outcome and answers the app-scheme URL the page then navigates to. The
// OpenSDK backend (PayRoutes) asks here for an order's pay page and whether it was paid.
package com.fenmetix.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class WebPayRoutes {
    private WebPayRoutes() {
    }

    /** The countries the Ebanx and Coda pages offer. */
    private static final Map<String, List<String>> COUNTRIES = Map.of(
            "Ebanx", List.of("BR", "MX", "CO", "CL"),
            "Coda", List.of("PH", "ID", "MY", "TH"));
    /** The wallets the AliPay Oversea page offers, with their currency. */
    private static final Map<String, String> WALLETS = Map.of(
            "ALIPAY_HK", "HKD", "GCASH", "PHP", "DANA", "IDR", "KAKAOPAY", "KRW");
    /** The create-order extra each platform's app reads its pay page from. */
    private static final Map<String, String> URL_KEYS = Map.of("PayPal", "sdkPayUrl",
            "WorldPay", "payUrl", "Ebanx", "payUrl", "Coda", "payUrl", "AliPayOversea", "payurl");
    /**
     * Where each provider sends the app after paid, failed and cancelled: the return URLs the app
     * is set up with (its opensdk_pay_* strings).
     */
    private static final Map<String, List<String>> RETURNS = Map.of(
            "PayPal", List.of("opensdk://paypal_success", "opensdk://paypal_failed", "opensdk://paypal_cancel"),
            "WorldPay", List.of("opensdk://worldpay.paid", "opensdk://worldpay.refused", "opensdk://worldpay.cancelled"));
    private static final List<String> RESULTS = List.of("paid", "failed", "cancelled");

    /** Order id -> the pay session: the order, its page fields and the outcome once known. */
    private static final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        sessions.clear();
        server.route("GET /shop/index.html", p -> SHOP
                .replace("$COUNTRIES", new Gson().toJson(COUNTRIES))
                .replace("$WALLETS", new Gson().toJson(WALLETS)));

        server.route("GET /webpay/pay", p -> {
            Map<String, String> s = session(p.get("order"));
            String choice = s.getOrDefault("country", s.getOrDefault("aliProduct", ""));
            return PAGE.replace("$PLATFORM", s.get("platform")).replace("$ORDER", s.get("orderId"))
                    .replace("$PRICE", s.get("product_name") + ": " + s.get("orderAmount") + " "
                            + s.get("currency") + " " + choice);
        });

        server.route("POST /webpay/pay", p -> {
            Map<String, String> s = session(p.get("order"));
            int result = RESULTS.indexOf(p.get("result"));
            if (result < 0 || s.containsKey("outcome")) {
                return Map.of("status", "fail", "error_msg", "no such result or already settled");
            }
            s.put("outcome", RESULTS.get(result));
            List<String> urls = RETURNS.getOrDefault(s.get("platform"),
                    List.of("opensdk://success", "opensdk://failed", "opensdk://cancel"));
            return Map.of("status", "ok", "redirect", urls.get(result) + "?order=" + s.get("orderId"));
        });
    }

    /** Why the backend must refuse this order, or null: a country or product the page never offers. */
    static String refusal(Map<String, String> p) {
        String platform = p.get("platform");
        if (COUNTRIES.containsKey(platform) && !COUNTRIES.get(platform).contains(p.get("country"))) {
            return "country not served: " + p.get("country");
        }
        if ("AliPayOversea".equals(platform) && !WALLETS.containsKey(p.get("aliProduct"))) {
            return "no such AliPay product: " + p.get("aliProduct");
        }
        return null;
    }

    /** Opens the provider's pay session of a new order; the extra holds its pay page's URL. */
    static Map<String, String> open(Map<String, String> order, Map<String, String> p) {
        String key = URL_KEYS.get(order.get("platform"));
        if (key == null) {
            return Map.of();
        }
        Map<String, String> s = new LinkedHashMap<>(order);
        s.put("product_name", p.getOrDefault("product_name", ""));
        for (String field : new String[]{"country", "aliProduct"}) {
            if (p.containsKey(field)) {
                s.put(field, p.get(field));
            }
        }
        sessions.put(order.get("orderId"), s);
        return Map.of(key, StandInServer.BASE + "/webpay/pay?order=" + order.get("orderId"));
    }

    /** Whether the provider was paid for the order. */
    static boolean paid(String orderId) {
        Map<String, String> s = sessions.get(orderId);
        return s != null && "paid".equals(s.get("outcome"));
    }

    /**
     * The init config offering the web channels too: their platforms, and labels for those the
     * config has none for (PayPal has "paypal", WorldPay "visa" and "jcb").
     */
    static String withWebChannels(String json) {
        JsonObject config = JsonParser.parseString(json).getAsJsonObject();
        JsonObject map = config.getAsJsonObject("init_map");
        JsonArray platforms = map.getAsJsonObject("android_pay_platform").getAsJsonArray("platform");
        JsonObject ui = map.getAsJsonObject("android_pay_platform_ui");
        for (String platform : List.of("PayPal", "WorldPay", "Ebanx", "Coda", "AliPayOversea")) {
            if (!platforms.contains(new JsonPrimitive(platform))) {
                platforms.add(platform);
            }
        }
        for (String label : new String[]{"Ebanx", "Coda", "AliPayOversea"}) {
            ui.getAsJsonArray("payLabel").add(label);
            ui.getAsJsonArray("payPlatform").add(label);
            ui.getAsJsonArray("extendParam").add("");
        }
        return config.toString();
    }

    private static Map<String, String> session(String orderId) throws FileNotFoundException {
        Map<String, String> s = orderId == null ? null : sessions.get(orderId);
        if (s == null) {
            throw new FileNotFoundException("no such order");
        }
        return s;
    }

    private static final String SHOP = """
            <!DOCTYPE html>
            <html><head><meta name="viewport" content="width=device-width"><title>Pay centre</title></head>
            <body><div id="page"></div>
            <script>
            var COUNTRIES = {"Choosecountry2": $COUNTRIES.Ebanx, "Choosecountry3": $COUNTRIES.Coda};
            var WALLETS = $WALLETS;
            var info = {};
            function onInit(json) { info = JSON.parse(json); show(); }
            function button(text, call) { return '<button onclick=\\'' + call + '\\'>' + text + '</button>'; }
            function pay(fields) { return 'Android.pay(' + JSON.stringify(JSON.stringify(fields)) + ')'; }
            function show() {
              var route = location.hash.replace('#/', ''), html = '';
              if (route == 'aliChoosepayment') {
                for (var w in WALLETS) html += button(w, pay({aliProduct: w, currencyType: WALLETS[w]}));
              } else if (route == 'Choosecountry4') {
                html = button('Pay in ' + info.country, pay({country: info.country, countrycode: info.country}))
                    + '<a href="' + info.countryUrl + '">Change country</a>';
              } else {
                (COUNTRIES[route] || []).forEach(function (c) { html += button(c, pay({country: c, countrycode: c})); });
              }
              document.getElementById('page').innerHTML = html
                  + button('Close', Android.close ? 'Android.close()' : 'Android.exit()');
            }
            window.onhashchange = show;
            Android.init(JSON.stringify({callback: 'onInit'}));
            </script></body></html>
            """;

    private static final String PAGE = """
            <!DOCTYPE html>
            <html><head><meta name="viewport" content="width=device-width"><title>$PLATFORM</title></head>
            <body><h2>$PLATFORM</h2><p>$PRICE</p>
            <button onclick="settle('paid')">Pay</button>
            <button onclick="settle('failed')">Decline</button>
            <button onclick="settle('cancelled')">Cancel</button>
            <script>
            function settle(result) {
              fetch('/webpay/pay', {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'},
                  body: 'order=$ORDER&result=' + result})
                .then(function (r) { return r.json(); })
                .then(function (a) { location.href = a.redirect; });
            }
            </script></body></html>
            """;
}
