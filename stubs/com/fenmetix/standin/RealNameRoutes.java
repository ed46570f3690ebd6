// Stand-in for the OpenSDK backend's real-name side: the SMS code of a Vietnamese mobile number
// (kept per number and printed in the log instead of being texted) and the real-name confirmation,
// which checks the code and the fields and stores the result per account.
package com.fenmetix.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class RealNameRoutes {
    /** When true, a login answers realNameVn = 1 until the account has confirmed its real name (set by a test). */
    public static volatile boolean required;
    /** The paths of the real-name requests received, in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> codes = new HashMap<>(); // mobile -> code
    private static final Map<String, Map<String, String>> confirmed = new HashMap<>(); // openId -> fields
    private static final Random random = new Random();

    static void register(StandInServer server) {
        required = false;
        requests.clear();
        synchronized (codes) {
            codes.clear();
            confirmed.clear();
        }
        server.openRoute("POST open/oauth/realname/querycode", RealNameRoutes::queryCode);
        server.openRoute("POST open/oauth/realname/confirm", RealNameRoutes::confirm);
    }

    /** realNameVn of a login answer for the account. */
    static int realNameVn(String openId) {
        synchronized (codes) {
            return required && !confirmed.containsKey(openId) ? 1 : 0;
        }
    }

    /** The last code sent to the number, null when none was. */
    public static String codeFor(String mobile) {
        synchronized (codes) {
            return codes.get(mobile);
        }
    }

    /** The fields the account confirmed, null when it has not. */
    public static Map<String, String> confirmedFor(String openId) {
        synchronized (codes) {
            return confirmed.get(openId);
        }
    }

    private static Object queryCode(Map<String, String> p) {
        requests.add("querycode");
        if (!LoginRoutes.live(p.get("open_id"), p.get("token"))) {
            return fail(LoginRoutes.TOKEN_EXPIRED, "token expired");
        }
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("(0|\\+?84)[35789]\\d{8}")) {
            return fail(2001, "invalid mobile number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (codes) {
            codes.put(mobile, code);
        }
        System.out.println("[stand-in server] SMS code for " + mobile + ": " + code);
        return Map.of("status", "ok");
    }

    private static Object confirm(Map<String, String> p) {
        requests.add("confirm");
        String openId = p.get("open_id");
        if (!LoginRoutes.live(openId, p.get("token"))) {
            return fail(LoginRoutes.TOKEN_EXPIRED, "token expired");
        }
        String mobile = p.getOrDefault("mobile", "");
        synchronized (codes) {
            String code = codes.get(mobile);
            if (code == null || !code.equals(p.get("captcha"))) {
                return fail(2002, "Wrong or expired SMS code");
            }
            String missing = blank(p, "username", "dateOfBirth", "gender", "email", "country");
            if (missing != null) {
                return fail(2003, missing + " is missing");
            }
            if (!p.get("dateOfBirth").matches("\\d{4}/\\d{2}/\\d{2}") || !p.get("gender").matches("male|female")
                    || !p.get("email").contains("@")) {
                return fail(2004, "malformed field");
            }
            codes.remove(mobile);
            Map<String, String> fields = new HashMap<>();
            for (String key : new String[] {"username", "dateOfBirth", "gender", "mobile", "email", "country"}) {
                fields.put(key, p.get(key));
            }
            confirmed.put(openId, fields);
        }
        return Map.of("status", "ok");
    }

    private static String blank(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.getOrDefault(key, "").isEmpty()) {
                return key;
            }
        }
        return null;
    }

    private static Map<String, Object> fail(int errorNo, String message) {
        return Map.of("status", "fail", "error_no", errorNo, "error_msg", message);
    }
}
