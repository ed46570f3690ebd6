// Stand-in for the account side of the OpenSDK backend (guest and token logins, email-code logins
// through EmailRoutes, token refresh, guest status) and for the SuperSDK server's user verification
// and anti-addiction heartbeat.
// Accounts, tokens and SuperSDK uids are created by the requests and remembered while it runs.
package com.fenmetix.standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class LoginRoutes {
    /** OpenSDK error_no of an unknown or expired token. */
    static final int TOKEN_EXPIRED = 1013;
    /** When not 0, the next user/verify fails once with this error_no (set by a test). */
    public static volatile int nextVerifyError;
    /** When set, user/verify answers it as the login notice (extra.direct_notice; set by a run or test). */
    public static volatile String directNotice;
    static LoginRoutes current;

    private final Map<String, String[]> accounts = new HashMap<>(); // openId -> userId, nickname
    private final Map<String, String> guests = new HashMap<>(); // device key -> openId
    final Map<String, String> tokens = new HashMap<>(); // live token -> openId
    private final Map<String, String> superUids = new HashMap<>(); // openId -> SuperSDK uid

    static void register(StandInServer server) {
        LoginRoutes routes = new LoginRoutes();
        current = routes;
        nextVerifyError = 0;
        directNotice = null;
        server.openRoute("POST open/oauth", routes::login);
        server.openRoute("GET open/oauth", routes::refresh);
        // Guest login stays open for the device until its guest account is bound (not served here).
        server.openRoute("POST open/oauth/client", p -> Map.of("status", "ok", "guestLogin", true));
        server.route("POST /app/user/verify", routes::verify);
        server.route("POST /app/user/heart", routes::heart);
    }

    /** Expires every OpenSDK token issued so far (called by a test). */
    public static void expireTokens() {
        synchronized (current) {
            current.tokens.clear();
        }
    }

    /** Whether the token is a live one of the account. */
    static boolean live(String openId, String token) {
        synchronized (current) {
            return openId != null && openId.equals(current.tokens.get(token));
        }
    }

    /** Guest login finds or creates the device's guest; a token login needs a live token. */
    private synchronized Object login(Map<String, String> p) {
        if ("Guest".equals(p.get("oauth_type"))) {
            String device = p.getOrDefault("clientId", "");
            String key = device.isEmpty() ? p.get("device_id") : device;
            String openId = guests.computeIfAbsent(key, k -> newAccount());
            return loggedIn(openId);
        }
        if ("EmailCode".equals(p.get("oauth_type"))) {
            return EmailRoutes.login(this, p);
        }
        if (p.containsKey("access_token")) { // a third-party sign-in
            return SignInRoutes.current.login(p);
        }
        if (p.containsKey("open_id") && p.containsKey("token")) {
            return refresh(p);
        }
        return fail(1, "unsupported oauth_type " + p.get("oauth_type"));
    }

    /** Replaces a live token of the account with a new one. */
    synchronized Object refresh(Map<String, String> p) {
        String openId = p.get("open_id");
        if (openId == null || !openId.equals(tokens.remove(p.get("token")))) {
            return fail(TOKEN_EXPIRED, "token expired");
        }
        return loggedIn(openId);
    }

    String newAccount() {
        String number = String.valueOf(100001 + accounts.size());
        accounts.put("open" + number, new String[] {"user" + number, number});
        return "open" + number;
    }

    Map<String, Object> loggedIn(String openId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, openId);
        String[] account = accounts.get(openId);
        Map<String, Object> user = Map.of(
                "openInfo", Map.of("openId", openId, "token", token),
                "userInfo", Map.of("userId", account[0]),
                "extra", Map.of("nickname", account[1]));
        return Map.of("status", "ok", "user", user, "is_visitor", guests.containsValue(openId),
                "is_mobile", false, "need_bind", EmailRoutes.needBind(openId), "accountList", List.of(),
                "realNameVn", RealNameRoutes.realNameVn(openId));
    }

    /** Checks the sign and the OpenSDK token; answers the account's SuperSDK uid. */
    private synchronized Object verify(Map<String, String> p) throws Exception {
        if (!signed(p)) {
            return fail(1, "sign error");
        }
        int error = nextVerifyError;
        if (error != 0) {
            nextVerifyError = 0;
            return fail(error, "Please log in again (" + error + ")");
        }
        String openId = p.get("uid");
        if (openId == null || !openId.equals(tokens.get(p.get("token")))) {
            return fail(TOKEN_EXPIRED, "token expired");
        }
        String uid = superUids.computeIfAbsent(openId, k -> "ss" + (superUids.size() + 1));
        return Map.of("status", "ok", "error_no", 0, "error_msg", "",
                "data", Map.of("supersdk_uid", uid, "anti_addiction_switch", "true",
                        "anti_addiction_interval", "60000"),
                "extra", directNotice == null ? Map.of("pi", "pi-" + uid)
                        : Map.of("pi", "pi-" + uid, "direct_notice", directNotice));
    }

    private synchronized Object heart(Map<String, String> p) throws Exception {
        if (!signed(p)) {
            return fail(1, "sign error");
        }
        return superUids.containsValue(p.get("uid")) ? Map.of("status", "ok") : fail(2, "unknown uid");
    }

    /** sign = upper-case hex MD5 of the other parameters sorted by key, as k=v joined by &. */
    private static boolean signed(Map<String, String> p) throws Exception {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(p).forEach((k, v) -> {
            if (!k.equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v);
            }
        });
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, md5)).equals(p.get("sign"));
    }

    static Map<String, Object> fail(int errorNo, String message) {
        return Map.of("status", "fail", "error_no", errorNo, "error_msg", message);
    }
}
