// Stands in for the account centre's web page (init config usercenter_client_switch.center_url):
// a small page that talks to the SDK through its "Android" JavaScript object.
package com.fenmetix.standin;

final class UserCenterRoutes {
    private UserCenterRoutes() {
    }

    static void register(StandInServer server) {
        // the centre, opened on the section named by "page" (home when none)
        server.route("GET /", p -> PAGE.replace("$PAGE",
                p.getOrDefault("page", "home").replaceAll("[^A-Za-z0-9_-]", "")));
    }

    private static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Account centre</title></head>\n"
            + "<body data-page=\"$PAGE\"><h1>Account centre: $PAGE</h1><p id=\"user\"></p>\n"
            + "<button onclick=\"Android.switchAccount()\">Switch account</button>\n"
            + "<button onclick=\"Android.login()\">Log in</button>\n"
            + "<button onclick=\"Android.logout()\">Log out</button>\n"
            + "<button onclick=\"bind('Facebook')\">Bind Facebook</button>\n"
            + "<button onclick=\"bind('Google')\">Bind Google</button>\n"
            + "<button onclick=\"bind('PlayGames')\">Bind Play Games</button>\n"
            + "<button onclick=\"bind('EmailCode')\">Bind email</button>\n"
            + "<button onclick=\"Android.exit()\">Close</button>\n"
            + "<script>\n"
            + "var info = {};\n"
            + "function onInit(s) { info = JSON.parse(s); document.getElementById('user').textContent ="
            + " info.nick_name + ' (' + info.open_id + ') ' + info.role_name; }\n"
            + "function bind(type) { Android.bindAccount(JSON.stringify({authType: type, callback: 'onBind'})); }\n"
            + "function onBind(s) { var b = JSON.parse(s);\n"
            + "  Android.bindResult(JSON.stringify(b.platform_uid ? {status: 'ok', oauth_type: b.oauth_type,"
            + " open_id: info.open_id, token: info.token, user_id: info.user_id, nickname: info.nick_name}"
            + " : {status: 'fail', error_code: '2042', error_msg: b.bindMessage})); }\n"
            + "Android.report(JSON.stringify({step: '1', reportNum: '1', eventName: 'usercenter_open', states: '$PAGE'}));\n"
            + "Android.init(JSON.stringify({callback: 'onInit'}));\n"
            + "</script></body></html>\n";
}
