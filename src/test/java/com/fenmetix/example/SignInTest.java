/*
 * Runs the game's init and login calls and drives the SDK's login screen: tapSignIn clicks a
 * labelled row on the sign-in page, the provider screen started for a result is handed back with
 * openStarted and returnResultTo, and finishLogin waits for the login screen to close and returns
 * the game's message. Each provider's outcome is set beforehand through static fields on
 * FacebookActivity, SignInActivity, PlayGames and SignInRoutes, and signOut clears some of them
 * after each test. Results are checked in the messages and in the user table of the SDK's Room
 * database, which storedOpenIds reads directly. Bind mode does not go through the game: bindAs
 * posts the navigator event and the screen's activity result on the SDK bus itself.
 */
package com.fenmetix.example;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.awaitTrue;
import static com.fenmetix.example.GameTestSupport.openStarted;
import static com.fenmetix.example.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.fenmetix.example.GameTestSupport.Started;
import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.bus.Navigator;
import com.fenmetix.libopensdk.bus.Subscribe;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.event.BindEvent;
import com.fenmetix.libopensdk.event.LoginActivityResultEvent;
import com.fenmetix.libopensdk.repository.UserRoomDatabase;
import com.fenmetix.opensdk.otherlogin.R;
import com.fenmetix.opensdk.playgames.PlayGamesCache;
import com.fenmetix.opensdk.ui.OtherLoginFragment;
import com.fenmetix.opensdk.ui.QuickLoginFragmentKotlin;
import com.fenmetix.opensdk.ui.TwitterLoginActivity;
import com.fenmetix.standin.SignInRoutes;
import com.fenmetix.standin.StandInServer;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlinx.coroutines.GlobalScope;

/** Facebook, Google, Twitter and Play Games sign-in from the game, and their bind mode. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Row labels on the sign-in page; tapSignIn compares them by exact text, so a changed label
     * fails with "no sign-in type".
     */
    private static final String FACEBOOK = "Sign in with Facebook";
    private static final String GOOGLE = "Sign in with Google";
    private static final String TWITTER = "Sign in with Twitter";
    private static final String PLAY_GAMES = "Sign in with Play Games";

    /**
     * The provider fields are static and outlive a test, so an account left set would sign in
     * during the next test.
     */
    @After
    public void signOut() {
        StandInServer.stop();
        FacebookActivity.account = null;
        SignInActivity.account = null;
        SignInActivity.failWith = 0;
        PlayGames.player = null;
    }

    @Test
    public void facebookCancelEndsTheLoginAndAnAccountLogsIn() throws Exception {
        GameActivity game = startGame();
        Started login = openLogin(game);
        tapSignIn(login, FACEBOOK);
        // No Facebook account is set yet, so the screen's result is a cancel and the game should
        // get loginCancel.
        openStarted(login.activity).returnResultTo(login.activity);
        assertNotNull(finishLogin(login, game, "loginCancel"));
        // A cancel writes no account to the store.
        assertTrue(storedOpenIds().isEmpty());

        // A fresh login call opens a new login screen, so login is reassigned before the second
        // tap.
        FacebookActivity.account = new Profile("1001", "Fay");
        game.call("login", Map.of());
        login = openStarted(game);
        tapSignIn(login, FACEBOOK);
        openStarted(login.activity).returnResultTo(login.activity);
        assertTrue(finishLogin(login, game, "loginSuccess").contains("\"oauth_type\":\"Facebook\""));
        // open100001 is the open id the server returns for the first account made.
        assertEquals(List.of("open100001"), storedOpenIds());
    }

    @Test
    public void googleErrorKeepsThePageWithItsMessageThenTheAccountLogsIn() throws Exception {
        GameActivity game = startGame();
        SignInActivity.account = new GoogleSignInAccount("2002", "Gus", "gus@example.com", null);
        // The account is set, but failWith makes the screen report NETWORK_ERROR in its place.
        SignInActivity.failWith = CommonStatusCodes.NETWORK_ERROR;
        Started login = openLogin(game);
        tapSignIn(login, GOOGLE);
        openStarted(login.activity).returnResultTo(login.activity);
        // the login screen stays on the page; the mapped message is what the failure reports
        awaitTrue(() -> traced("Google sign-in could not reach the network"));
        assertTrue(traced("Google sign-in could not reach the network"));
        // The sign-in page stays visible, so the same row can be tapped again.
        assertTrue(page(login, OtherLoginFragment.class).isVisible());

        // Clearing failWith lets the same account succeed on the second tap.
        SignInActivity.failWith = 0;
        tapSignIn(login, GOOGLE);
        openStarted(login.activity).returnResultTo(login.activity);
        assertTrue(finishLogin(login, game, "loginSuccess").contains("\"oauth_type\":\"Google\""));
    }

    @Test
    public void twitterPageAuthorizesAndTheAccountLogsIn() throws Exception {
        GameActivity game = startGame();
        SignInRoutes.twitterUser = "tw_tester";
        Started login = openLogin(game);
        tapSignIn(login, TWITTER);
        Started twitter = openStarted(login.activity);
        // The Twitter screen gets its result only after its page has made its JavaScript call, so
        // callPage plays that call before the result goes back.
        callPage(twitter.activity);
        twitter.returnResultTo(login.activity);
        assertTrue(finishLogin(login, game, "loginSuccess").contains("\"oauth_type\":\"Twitter\""));
    }

    @Test
    public void playGamesLogsInOnTheFirstStartThenSilently() throws Exception {
        GameActivity game = autoPlayGamesLogin(new Player("g1001", "Pat"));
        // A Play Games login caches the player id under the account's open id.
        assertEquals("g1001", PlayGamesCache.INSTANCE.getCachedPlayerId("open100001"));
        // next start: the stored Play Games account logs in with no page shown
        game.call("login", Map.of());
        // openStarted still finds a login screen, which finishLogin waits to close even though no
        // page is shown on it.
        assertTrue(finishLogin(openStarted(game), game, "loginSuccess").contains("PlayGames"));
        assertEquals(List.of("open100001"), storedOpenIds());
    }

    @Test
    public void playGamesActiveLoginFromTheAllPageStoresThePlayer() throws Exception {
        GameActivity game = startGame();
        PlayGames.player = new Player("g2002", "Pia");
        Started login = openLogin(game);
        tapSignIn(login, PLAY_GAMES);
        // Play Games starts no provider screen here, so no result is handed back before
        // finishLogin waits on the login screen.
        assertTrue(finishLogin(login, game, "loginSuccess").contains("\"oauth_type\":\"PlayGames\""));
        assertEquals("g2002", PlayGamesCache.INSTANCE.getCachedPlayerId("open100001"));
    }

    @Test
    public void bindModePostsTheAccountsInsteadOfLoggingIn() throws Exception {
        GameActivity game = startGame();
        // Every provider is given an account up front so that each bind in the loop answers at
        // once.
        game.call("init", Map.of());
        FacebookActivity.account = new Profile("1001", "Fay");
        SignInActivity.account = new GoogleSignInAccount("2002", "Gus", "gus@example.com", null);
        PlayGames.player = new Player("g3003", "Pat");
        SignInRoutes.twitterUser = "tw_tester";
        List<BindEvent> binds = new ArrayList<>();
        // The anonymous subscriber fills binds as BindEvents are posted on the bus.
        BusProvider.getInstance().register(new Object() {
            @Subscribe
            public void bound(BindEvent event) {
                binds.add(event);
            }
        });
        // the provider's account id, and the access token (Twitter: the page's request token and verifier)
        Map<UIPageType, String> accounts = Map.of(UIPageType.FACEBOOK, "1001", UIPageType.GOOGLE, "2002",
                UIPageType.TWITTER, "", UIPageType.PLAY_GAMES, "g3003");
        // Each pass waits for exactly one event and removes it, leaving the list empty before the
        // next bind. Twitter's expected prefix is empty, so startsWith accepts any uid for it.
        for (UIPageType type : List.of(UIPageType.FACEBOOK, UIPageType.GOOGLE, UIPageType.TWITTER, UIPageType.PLAY_GAMES)) {
            bindAs(game, type);
            awaitTrue(() -> binds.size() == 1);
            BindEvent bind = binds.remove(0);
            assertEquals(type.actionName, bind.getData("oauth_type"));
            assertTrue(bind.getData("platform_uid").startsWith(accounts.get(type)));
            assertFalse(bind.getData("access_token").isEmpty());
        }
        // Binding adds no stored account and sends the game no login message.
        assertTrue(storedOpenIds().isEmpty());
        assertTrue(GameTestSupport.messages().stream().noneMatch(m -> m.contains("login")));
    }

    @Test
    public void autoPlayGamesWithNoPlayerLogsAGuestIn() throws Exception {
        // With auto login on and PlayGames.player unset, the first login ends as a guest.
        StandInServer.firstLoginAutoGuest = true;
        GameActivity game = startGame();
        game.call("init", Map.of());
        game.call("login", Map.of());
        assertTrue(finishLogin(openStarted(game), game, "loginSuccess")
                .contains("\"oauth_type\":\"Guest\""));
    }

    @Test
    public void silentPlayGamesFallsBackToTheAccountsPageWhenThePlayerIsGone() throws Exception {
        GameActivity game = autoPlayGamesLogin(new Player("g1001", "Pat"));
        // With the device's player gone, the silent login cannot go on, and the quick-login page
        // is shown.
        PlayGames.player = null;
        game.call("login", Map.of());
        Started login = openStarted(game);
        assertNotNull(page(login, QuickLoginFragmentKotlin.class));
    }

    @Test
    public void silentPlayGamesWithAnotherPlayerLogsTheirAccountIn() throws Exception {
        GameActivity game = autoPlayGamesLogin(new Player("g1001", "Pat"));
        PlayGames.player = new Player("g4004", "Quinn");
        game.call("login", Map.of());
        // another account for the game
        assertTrue(finishLogin(openStarted(game), game, "accountSwitchSuccess").contains("PlayGames"));
        awaitTrue(() -> storedOpenIds().size() == 2);
        // storedOpenIds orders by time, newest first, so the new account open100002 comes before
        // open100001.
        assertEquals(List.of("open100002", "open100001"), storedOpenIds());
        assertEquals("g4004", PlayGamesCache.INSTANCE.getCachedPlayerId("open100002"));
        // The previous account's cached player id is cleared to the empty string once another
        // player takes over.
        assertEquals("", PlayGamesCache.INSTANCE.getCachedPlayerId("open100001"));
    }

    /** First start with auto login on: the device's player logs in with no page shown. */
    private static GameActivity autoPlayGamesLogin(Player player) throws Exception {
        StandInServer.firstLoginAutoGuest = true;
        PlayGames.player = player;
        GameActivity game = startGame();
        game.call("init", Map.of());
        game.call("login", Map.of());
        assertTrue(finishLogin(openStarted(game), game, "loginSuccess").contains("PlayGames"));
        // The stored row is awaited because the message can arrive before the account is written.
        awaitTrue(() -> !storedOpenIds().isEmpty());
        return game;
    }

    /** Starts the plugin's flow in bind mode as the user centre does, handing it the screen's result. */
    private static void bindAs(Activity host, UIPageType type) throws Exception {
        // Broadcasting with isBindAccount "true" starts the provider's flow in bind mode on host.
        // Play Games starts no screen and answers on the bus, so there is nothing to hand back.
        Navigator.INSTANCE.buildEvent().pageId(type).context(host).withStr("isBindAccount", "true").broadcast();
        if (type == UIPageType.PLAY_GAMES) {
            return;
        }
        // system screens (the notification permission request made at start) are passed over
        ShadowActivity.IntentForResult started = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time so that
        // posted work runs. If no screen with a component turns up, started stays null and the
        // next line throws.
        for (int i = 0; i < 100 && (started == null || started.intent.getComponent() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivityForResult();
        }
        Activity screen = GameTestSupport.Started.of(started.intent).activity;
        // The Twitter screen needs its page's call before it holds a result.
        if (screen instanceof TwitterLoginActivity) {
            callPage(screen);
        }
        // The screen's request code, result code and data are wrapped in the event the SDK reads
        // instead of a real onActivityResult, with host as its context.
        LoginActivityResultEvent result = new LoginActivityResultEvent(started.requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        result.setContext(host);
        BusProvider.getInstance().post(result);
    }

    /** Fetches the page the web view loaded and makes the call its script makes to the app's JavaScript interface. */
    private static void callPage(Activity activity) throws Exception {
        // The web view is the first child of the activity's content view.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Fetches the page from the last URL the web view loaded and decodes its bytes as UTF-8.
        String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        // Matches the first Android.name(...) call in the page; group 1 is the method name, group
        // 2 the argument text.
        Matcher call = Pattern.compile("Android\\.(\\w+)\\(([^)]*)\\)").matcher(html);
        assertTrue(html, call.find());
        List<String> args = new ArrayList<>();
        // Only single-quoted arguments are taken, so Android.done('a','b') gives method done with
        // the arguments a and b.
        Matcher arg = Pattern.compile("'([^']*)'").matcher(call.group(2));
        while (arg.find()) {
            args.add(arg.group(1));
        }
        Object hook = shadowOf(web).getJavascriptInterface("Android");
        // Every parameter is typed as String, so getMethod finds only a method taking exactly that
        // many Strings and otherwise throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.size()];
        Arrays.fill(types, String.class);
        hook.getClass().getMethod(call.group(1), types).invoke(hook, args.toArray());
    }

    /** Init, login and the login screen with the page of all sign-in types. */
    private static Started openLogin(GameActivity game) throws Exception {
        game.call("init", Map.of());
        game.call("login", Map.of());
        return openStarted(game);
    }

    private static String finishLogin(Started login, GameActivity game, String message) throws Exception {
        // Messages are cleared first, so await returns a message sent by this login rather than an
        // earlier one.
        UnityPlayer.MESSAGES.clear();
        awaitTrue(login.activity::isFinishing);
        login.returnResultTo(game);
        return await(message);
    }

    /**
     * The SDK tags fragments with their class name; the wait lasts until the fragment is both
     * added and visible.
     */
    private static <T extends Fragment> T page(Started login, Class<T> type) throws InterruptedException {
        awaitTrue(() -> {
            Fragment page = ((FragmentActivity) login.activity).getSupportFragmentManager().findFragmentByTag(type.getName());
            return page != null && page.isVisible();
        });
        return type.cast(((FragmentActivity) login.activity).getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private static void tapSignIn(Started login, String name) throws InterruptedException {
        RecyclerView list = page(login, OtherLoginFragment.class).getView().findViewById(R.id.other_login);
        // The rows are laid out asynchronously; only the child views present at this point are
        // searched.
        awaitTrue(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.name);
            if (label.getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no sign-in type " + name);
    }

    private static boolean traced(String text) {
        try {
            // Reads the trace logs of the server that start() returns, and rethrows an IOException
            // unchecked so that the helper can return a plain boolean.
            return StandInServer.start().traceLogs.stream().anyMatch(t -> t.contains(text));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The stored accounts, newest login first. */
    private static List<String> storedOpenIds() {
        List<String> ids = new ArrayList<>();
        // Reads the user table directly through the Room database's SQLite helper, newest login
        // first by its time column; the cursor is closed by try-with-resources.
        try (Cursor cursor = UserRoomDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication(), GlobalScope.INSTANCE)
                .getOpenHelper().getReadableDatabase().query("SELECT openId FROM user ORDER BY time DESC")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }
}
