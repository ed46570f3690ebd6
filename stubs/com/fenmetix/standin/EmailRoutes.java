// Stand-in for the email side of the OpenSDK backend: it mails codes (kept per address and target and
// printed in the server log instead of being mailed), logs an address in with its code (its account is
// made on its first login) and binds an address to a logged-in account.
package com.fenmetix.standin;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EmailRoutes {
    /** The server's message for a wrong or used code (the client matches this text). */
    static final String WRONG_CODE = "安全验证码无效";
    /** need_bind of login answers for accounts with no email bound (set by a test). */
    public static volatile int needBind;
    private static final Map<String, String> codes = new ConcurrentHashMap<>(); // mail + " " + target -> code
    private static final Map<String, String> emails = new ConcurrentHashMap<>(); // mail -> openId
    private static final SecureRandom random = new SecureRandom();

    static void register(StandInServer server) {
        needBind = 0;
        codes.clear();
        emails.clear();
        server.openRoute("POST open/oauth/mail", EmailRoutes::mail);
        server.openRoute("POST open/oauth/binding", p -> bind(LoginRoutes.current, p));
    }

    /** The last code mailed to the address for the target ("email_login", "check_bind_mail"), or null. */
    public static String code(String mail, String target) {
        return codes.get(mail + " " + target);
    }

    /** The account the address is bound to, or null. */
    public static String account(String mail) {
        return mail == null ? null : emails.get(mail);
    }

    static int needBind(String openId) {
        return emails.containsValue(openId) ? 0 : needBind;
    }

    private static Object mail(Map<String, String> p) {
        String mail = p.getOrDefault("mail", "");
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("invalid email address");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mail + " " + p.get("target"), code);
        System.out.println("[stand-in server] mail to " + mail + " (" + p.get("target") + "): code " + code);
        return Map.of("status", "ok", "interval", 60000);
    }

    /** open/oauth with oauth_type EmailCode: the address's account, made on its first login. */
    static Object login(LoginRoutes routes, Map<String, String> p) {
        String mail = p.get("username");
        if (!takeCode(mail, p)) {
            return fail(WRONG_CODE);
        }
        return routes.loggedIn(emails.computeIfAbsent(mail, k -> routes.newAccount()));
    }

    /** Binds the address to the account of open_id and its live token; answers that account. */
    private static Object bind(LoginRoutes routes, Map<String, String> p) {
        synchronized (routes) {
            String openId = p.get("open_id");
            if (openId == null || !openId.equals(routes.tokens.get(p.get("token")))) {
                return fail("token expired");
            }
            String mail = p.get("username");
            if (!takeCode(mail, p)) {
                return fail(WRONG_CODE);
            }
            String bound = emails.putIfAbsent(mail, openId);
            if (bound != null && !bound.equals(openId)) {
                return fail("this email is bound to another account");
            }
            return routes.loggedIn(openId);
        }
    }

    /** True when security is the code last mailed for the address and target; a code serves once. */
    private static boolean takeCode(String mail, Map<String, String> p) {
        String security = p.get("security");
        return mail != null && security != null && codes.remove(mail + " " + p.get("target"), security);
    }

    private static Map<String, Object> fail(String message) {
        return Map.of("status", "fail", "error_no", 1, "error_msg", message);
    }
}
