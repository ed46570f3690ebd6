/*
 * Exercises the account centre: the game's userCenter and extend calls start a centre activity
 * whose WebView loads a page under StandInServer.BASE, and the tests call the UserCenterJSHook
 * registered as "Android" directly, as the page's script would. What the SDK sends back to the
 * page is read from the last javascript: URL loaded into the WebView, and the provider's side of a
 * bind is supplied by posting BindEvents on the SDK bus. Each test first logs in as a guest
 * through the login screen. Logout, the refreshed token and a bound account are checked in the
 * Room user table, and finish hands the closing activity's result to the game and returns the
 * game's message.
 */
package com.fenmetix.example;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.awaitTrue;
import static com.fenmetix.example.GameTestSupport.openStarted;
import static com.fenmetix.example.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.example.GameTestSupport.Started;
import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.bus.Subscribe;
import com.fenmetix.libopensdk.event.BindEvent;
import com.fenmetix.libopensdk.event.NavigatorEvent;
import com.fenmetix.libopensdk.model.GameRoleInfo;
import com.fenmetix.libopensdk.repository.UserRoomDatabase;
import com.fenmetix.libopensdk.service.login.ui.MainLoginActivity;
import com.fenmetix.opensdk.quicklogin.R;
import com.fenmetix.opensdk.ui.OtherLoginFragment;
import com.fenmetix.opensdk.ui.QuickLoginFragmentKotlin;
import com.fenmetix.opensdk.ui.UserCenterActivity;
import com.fenmetix.opensdk.ui.UserCenterJSHook;
import com.fenmetix.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.GlobalScope;

/** The account centre: the game opens its web page, and the page works the SDK through its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @After
    public void stopServer() {
        // Stops the server after every test so that each test starts its own.
        StandInServer.stop();
    }

    @Test
    public void theGameOpensTheCentrePageWithItsRole() throws Exception {
        GameActivity game = startGame();
        loginAsGuest(game);
        game.call("submit", Map.of("ext", "login", "roleId", "r7", "roleName", "Knight"));
        game.call("userCenter", Map.of());
        Started centre = openStarted(game);
        // The role submitted through submit reaches the centre as the role_info extra.
        assertEquals(new GameRoleInfo("r7", "Knight"), centre.intent.getParcelableExtra("role_info"));
        // With no page named, the centre loads the home page.
        assertEquals(StandInServer.BASE + "?page=home", loadedUrl(centre));

        // An extend call of type OpenUserCenterPage puts the named page into the query, here
        // bindAccount.
        game.call("extend", Map.of("ext", "OpenUserCenterPage", "page", "bindAccount"));
        assertEquals(StandInServer.BASE + "?page=bindAccount", loadedUrl(openStarted(game)));
    }

    @Test
    public void thePageGetsTheAccountAndLogsOutSwitchesOrLogsIn() throws Exception {
        GameActivity game = startGame();
        loginAsGuest(game);
        game.call("submit", Map.of("ext", "CreateRole", "roleId", "r7", "roleName", "Knight"));
        Started centre = openCentre(game);
        UserCenterJSHook page = hook(centre);
        // init names the page function that should get the account; the SDK answers by loading a
        // javascript:onInit(...) URL.
        page.init("{\"callback\":\"onInit\"}");
        JSONObject info = pageCall(centre, "onInit");
        assertEquals("Android", info.getString("platform"));
        assertEquals("open100001", info.getString("open_id"));
        assertEquals("Knight", info.getString("role_name"));
        // The login types reach the page as one comma-separated string in this order.
        assertEquals("Facebook,Google,PlayGames,Twitter,EmailCode,Guest", info.getString("login_types"));
        // A report from the page should end up in the server's trace logs under its eventName.
        page.report("{\"step\":\"3\",\"reportNum\":\"1\",\"eventName\":\"usercenter_open\",\"states\":\"home\"}");
        List<String> logs = StandInServer.start().traceLogs;
        // The log is written asynchronously, so the list is joined again on every poll.
        awaitTrue(() -> String.join("", logs).contains("usercenter_open"));
        assertTrue(String.join("", logs).contains("usercenter_open"));
        page.exit();
        // exit closes the centre without a wait, so isFinishing is already true.
        assertTrue(centre.activity.isFinishing());

        // switch account and login go back to the login screen, whose login reaches the game
        centre = openCentre(game);
        // switchAccount and then login each close the centre with a result that, once handed to
        // the game, opens the login screen; quickLogin then logs the stored account back in.
        hook(centre).switchAccount();
        centre.returnResultTo(game);
        quickLogin(game);
        centre = openCentre(game);
        hook(centre).login();
        centre.returnResultTo(game);
        quickLogin(game);

        centre = openCentre(game);
        // logout removes the stored account, then the centre closes and the game gets
        // logoutSuccess.
        hook(centre).logout();
        awaitTrue(() -> storedOpenIds().isEmpty());
        assertTrue(storedOpenIds().isEmpty());
        finish(centre, game, "logoutSuccess");
    }

    @Test
    public void aGuestBindsFacebookFromTheCentre() throws Exception {
        GameActivity game = startGame();
        loginAsGuest(game);
        Started centre = openCentre(game);
        UserCenterJSHook page = hook(centre);
        page.init("{\"callback\":\"onInit\"}");
        JSONObject info = pageCall(centre, "onInit");
        // Registered before bindAccount so that the NavigatorEvent it posts is recorded.
        List<NavigatorEvent> opened = navigations();
        page.bindAccount("{\"authType\":\"Facebook\",\"callback\":\"onBind\"}");
        // The bind starts the Facebook page in bind mode with the centre as its context.
        assertEquals("true", opened.get(0).getStrMap().get("isBindAccount"));
        assertEquals(centre.activity, opened.get(0).getContext());
        assertEquals("Facebook", opened.get(0).getPageId().actionName);

        // the sign-in in bind mode answers, as ThirdPartyLoginImpl.bindSuccess posts it
        BindEvent bound = new BindEvent();
        bound.setData("oauth_type", "Facebook");
        bound.setData("platform_version", "1.0");
        bound.setData("platform_uid", "fb-42");
        bound.setData("access_token", "fb-token");
        BusProvider.getInstance().post(bound);
        // onBind receives the provider's uid and token from the posted event.
        JSONObject credentials = pageCall(centre, "onBind");
        assertEquals("fb-42", credentials.getString("platform_uid"));
        assertEquals("fb-token", credentials.getString("access_token"));

        // the page's backend bound the account; the page hands it back
        page.bindResult(new JSONObject(Map.of("status", "ok", "oauth_type", "Facebook", "nickname", "Fb Player",
                "open_id", info.getString("open_id"), "token", info.getString("token"),
                "user_id", info.getString("user_id"))).toString());
        // The stored account switches to the FACEBOOK page id and takes the nickname as its name.
        awaitTrue(() -> "FACEBOOK".equals(stored("pageId")));
        assertEquals("FACEBOOK", stored("pageId"));
        assertEquals("Fb Player", stored("name"));
        // The centre then closes and the game gets an extendSDK message of type BindGuestInfo.
        String result = finish(centre, game, "extendSDK");
        assertTrue(result.contains("\"ext_type\":\"BindGuestInfo\""));
        assertTrue(result.contains("\"bindSuccess\":true"));
        assertTrue(result.contains("\"oauthType\":\"Facebook\""));
    }

    @Test
    public void aCancelledBindReachesThePageAndTheGame() throws Exception {
        GameActivity game = startGame();
        loginAsGuest(game);
        Started centre = openCentre(game);
        UserCenterJSHook page = hook(centre);
        page.bindAccount("{\"authType\":\"Google\",\"callback\":\"onBind\"}");
        // as ThirdPartyLoginImpl.bindFail posts it
        BindEvent cancelled = new BindEvent();
        // An empty oauth_type with a bindMessage is how a failed bind is posted.
        cancelled.setData("oauth_type", "");
        cancelled.setData("bindMessage", "user cancel");
        BusProvider.getInstance().post(cancelled);
        assertEquals("user cancel", pageCall(centre, "onBind").getString("bindMessage"));
        page.bindResult("{\"status\":\"fail\",\"error_code\":\"2042\",\"error_msg\":\"user cancel\"}");
        assertTrue(finish(centre, game, "extendSDK").contains("\"bindSuccess\":false"));
        // A failed bind leaves the account a guest.
        assertEquals("GUEST", stored("pageId"));
    }

    @Test
    public void aReportTheSdkCannotReadIsDroppedAndTheBridgeGoesOn() throws Exception {
        GameActivity game = startGame();
        loginAsGuest(game);
        UserCenterJSHook page = hook(openCentre(game));
        // An empty report and a cut-off JSON report must not stop the bridge: the valid third
        // report still reaches the logs.
        page.report("");
        page.report("{\"step\":");
        page.report("{\"step\":\"3\",\"reportNum\":\"1\",\"eventName\":\"usercenter_open\",\"states\":\"home\"}");
        List<String> logs = StandInServer.start().traceLogs;
        awaitTrue(() -> String.join("", logs).contains("usercenter_open"));
        assertTrue(String.join("", logs).contains("usercenter_open"));
    }

    /** Opens the centre from the game and waits for its page to be asked for. */
    private static Started openCentre(GameActivity game) throws Exception {
        game.call("userCenter", Map.of());
        Started centre = openStarted(game);
        // Called only to wait until the page has been asked for; the URL itself is not needed.
        loadedUrl(centre);
        return centre;
    }

    private static String loadedUrl(Started centre) throws InterruptedException {
        awaitTrue(() -> webView(centre) != null && shadowOf(webView(centre)).getLastLoadedUrl() != null);
        return shadowOf(webView(centre)).getLastLoadedUrl();
    }

    private static WebView webView(Started centre) {
        return centre.activity.findViewById(com.fenmetix.opensdk.usercenter.R.id.webview);
    }

    /** The object the page reaches as "Android". */
    private static UserCenterJSHook hook(Started centre) {
        return (UserCenterJSHook) shadowOf(webView(centre)).getJavascriptInterface("Android");
    }

    /** The JSON the SDK last handed to the page's JavaScript function. */
    private static JSONObject pageCall(Started centre, String function) throws Exception {
        // The SDK loads javascript:function('json'), so the JSON lies between the prefix and the
        // closing two characters ').
        String prefix = "javascript:" + function + "('";
        awaitTrue(() -> shadowOf(webView(centre)).getLastLoadedUrl().startsWith(prefix));
        String url = shadowOf(webView(centre)).getLastLoadedUrl();
        String argument = url.substring(prefix.length(), url.length() - 2);
        // Backslash escapes are removed, so {\"a\":1} becomes {"a":1} before it is parsed.
        return new JSONObject(argument.replaceAll("\\\\(.)", "$1"));
    }

    /** Records the page navigations posted on the OpenSDK bus from now on. */
    private static List<NavigatorEvent> navigations() {
        // The list is filled by the bus each time a NavigatorEvent is posted after registration.
        List<NavigatorEvent> events = new ArrayList<>();
        BusProvider.getInstance().register(new Object() {
            @Subscribe
            public void on(NavigatorEvent event) {
                events.add(event);
            }
        });
        return events;
    }

    /** Waits for the centre to close, hands its result to the game and waits for the message. */
    private static String finish(Started centre, GameActivity game, String message) throws Exception {
        // Messages are cleared first, so await returns only a message sent after this screen
        // closes.
        UnityPlayer.MESSAGES.clear();
        awaitTrue(centre.activity::isFinishing);
        centre.returnResultTo(game);
        return await(message);
    }

    private static void loginAsGuest(GameActivity game) throws Exception {
        game.call("init", Map.of());
        game.call("login", Map.of());
        Started login = openStarted(game);
        RecyclerView list = page(login, OtherLoginFragment.class).getView()
                .findViewById(com.fenmetix.opensdk.otherlogin.R.id.other_login);
        awaitTrue(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks the row labelled "Play as guest"; the loop goes on after the click but looks
            // for nothing further.
            if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals("Play as guest")) {
                list.getChildAt(i).performClick();
            }
        }
        finish(login, game, "loginSuccess");
        // The message can come before the account row is written, so the row is awaited.
        awaitTrue(() -> !storedOpenIds().isEmpty());
    }

    /** The login screen the centre sent the game back to logs the stored account in. */
    private static void quickLogin(GameActivity game) throws Exception {
        // The token is read before logging in so that the wait below can tell when it has been
        // refreshed.
        String token = stored("token");
        Started login = openStarted(game);
        assertTrue(login.activity instanceof MainLoginActivity);
        View quick = page(login, QuickLoginFragmentKotlin.class).getView();
        // The quick-login page shows the stored account id only once it has loaded it, so ok is
        // clicked after that.
        awaitTrue(() -> ((TextView) quick.findViewById(R.id.account_id)).length() > 0);
        quick.findViewById(R.id.ok).performClick();
        // ss1 is the uid the game receives for this login.
        assertTrue(finish(login, game, "loginSuccess").contains("\"supersdk_uid\":\"ss1\""));
        // the refreshed token is stored before a next screen reads it
        awaitTrue(() -> !token.equals(stored("token")));
    }

    /**
     * Fragments are found by the class-name tag and returned only once they are visible.
     */
    private static <T extends Fragment> T page(Started login, Class<T> type) throws InterruptedException {
        awaitTrue(() -> {
            Fragment page = ((FragmentActivity) login.activity).getSupportFragmentManager().findFragmentByTag(type.getName());
            return page != null && page.isVisible();
        });
        return type.cast(((FragmentActivity) login.activity).getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /**
     * The caller closes the returned cursor.
     */
    private static Cursor store(String sql) {
        return UserRoomDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication(), GlobalScope.INSTANCE)
                .getOpenHelper().getReadableDatabase().query(sql);
    }

    private static List<String> storedOpenIds() {
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = store("SELECT openId FROM user")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    /** A column of the one stored account. */
    private static String stored(String column) {
        // The column name is put straight into the SQL; only the first row is read, and null is
        // returned when no account is stored.
        try (Cursor cursor = store("SELECT " + column + " FROM user")) {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        }
    }
}
