// Stand-in for the third-party side of the OpenSDK backend: the login check of a Facebook, Google,
// Play Games or Twitter account (a provider's token or code names its account before the first
// dot, standing for the provider's own answer when the backend asks it), Play Games' re-login of a
// stored account and its token check, and Twitter's request token with an authorize page standing
// for Twitter's site: the account set in twitterUser authorizes there, or the page cancels.
package com.fenmetix.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SignInRoutes {
    /** OpenSDK error_no of a Play Games code whose player is not the stored account's. */
    static final int PG_AUTH_FAILED = 1041;
    /** The Twitter account that authorizes on the authorize page (set by a test); null: it cancels. */
    public static volatile String twitterUser;
    static SignInRoutes current;

    private final LoginRoutes accounts;
    private final Map<String, String> linked = new HashMap<>(); // oauth_type:provider uid -> openId
    private final Map<String, String[]> requestTokens = new HashMap<>(); // token -> user, verifier

    private SignInRoutes(LoginRoutes accounts) {
        this.accounts = accounts;
    }

    static void register(StandInServer server) {
        SignInRoutes routes = new SignInRoutes(LoginRoutes.current);
        current = routes;
        twitterUser = null;
        server.openRoute("POST open/oauth/requestToken", routes::requestToken);
        server.route("GET /twitter/authenticate", routes::authenticate);
        server.openRoute("GET open/auth/playGamesVerify", routes.accounts::refresh);
    }

    /** POST open/oauth with a provider's token (LoginRoutes hands it over). */
    synchronized Object login(Map<String, String> p) {
        String type = p.get("oauth_type");
        String uid = p.get("platform_uid");
        String token = p.get("access_token");
        String owner = token.substring(0, Math.max(token.indexOf('.'), 0));
        if ("Twitter".equals(type)) {
            // platform_uid is the request token, access_token the verifier the page gave
            String[] grant = requestTokens.remove(uid);
            uid = grant != null && token.equals(grant[1]) ? grant[0] : null;
            owner = uid;
        } else if (p.containsKey("open_id")) {
            // a stored Play Games account: the code's player must be the one bound to it
            String openId = p.get("open_id");
            return openId.equals(linked.get(type + ":" + owner)) ? accounts.loggedIn(openId)
                    : LoginRoutes.fail(PG_AUTH_FAILED, "the Play Games player is not this account's");
        }
        if (uid == null || uid.isEmpty() || !uid.equals(owner)) {
            return LoginRoutes.fail(1, "invalid " + type + " token");
        }
        return accounts.loggedIn(linked.computeIfAbsent(type + ":" + uid, k -> accounts.newAccount()));
    }

    private synchronized Object requestToken(Map<String, String> p) {
        String token = UUID.randomUUID().toString();
        requestTokens.put(token, new String[2]);
        return Map.of("status", "ok", "token", StandInServer.BASE + "/twitter/authenticate?oauth_token=" + token);
    }

    /** The page calls the app's JavaScript interface, as Twitter's callback page would. */
    private synchronized Object authenticate(Map<String, String> p) {
        String token = p.get("oauth_token");
        String[] grant = requestTokens.get(token);
        String user = twitterUser;
        String call = "Android.onCancel()";
        if (grant != null && user != null) {
            grant[0] = user;
            grant[1] = UUID.randomUUID().toString();
            call = "Android.onSuccess('" + token + "', '" + grant[1] + "')";
        }
        return "<html><body><script>" + call + "</script></body></html>";
    }
}
