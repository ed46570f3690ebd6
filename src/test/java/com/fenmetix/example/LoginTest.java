/*
 * Drives the game's init, login and switchAccount calls end to end under Robolectric. Each test
 * starts the game through GameTestSupport, waits for the login screen to show a given page, taps
 * its views, then hands the screen's result back to the game and reads the message the game gets.
 * LoginRoutes and StandInServer fields set before a call decide what the server answers. Stored
 * accounts are read straight from the user table of the Room database the SDK writes. finishLogin
 * clears the recorded UnityPlayer messages before it waits, and StandInServer is stopped after
 * every test.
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

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.example.GameTestSupport.Started;
import com.fenmetix.libopensdk.repository.InitConfig;
import com.fenmetix.libopensdk.repository.InitConfigRepository;
import com.fenmetix.libopensdk.repository.InitConfigRepositoryKt;
import com.fenmetix.libopensdk.repository.UserRoomDatabase;
import com.fenmetix.opensdk.quicklogin.R;
import com.fenmetix.opensdk.ui.OtherLoginFragment;
import com.fenmetix.opensdk.ui.QuickLoginFragmentKotlin;
import com.fenmetix.standin.LoginRoutes;
import com.fenmetix.standin.StandInServer;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.GlobalScope;

/** Login from the game: the login screen's pages, the account store and the SuperSDK verify. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs after every test, including those that stop and restart the server themselves.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * init comes before login so the init config is in place, and with no account stored yet the
     * screen opens on the page of all sign-in types.
     */
    @Test
    public void firstLoginOffersTheSignInTypesAndGuestLogsIn() throws Exception {
        GameActivity game = startGame();
        game.call("init", Map.of());
        game.call("login", Map.of());
        Started login = loginScreen(game);
        // the init config's types that the manifest switches on, Guest among them
        List<String> types = signInTypes(login);
        // The count follows both the init config the server returns and the manifest switches, so
        // changing either changes this number.
        assertEquals(6, types.size());
        assertTrue(types.contains("Play as guest"));
        tapSignIn(login, "Play as guest");
        String message = finishLogin(login, game, "loginSuccess");
        // The first guest the server sees gets uid ss1, and its account is stored under
        // open100001.
        assertTrue(message.contains("\"supersdk_uid\":\"ss1\""));
        assertTrue(message.contains("\"oauth_type\":\"Guest\""));
        assertEquals(List.of("open100001"), storedOpenIds());
    }

    @Test
    public void nextLoginShowsTheStoredAccountLogsItInAndDeletesIt() throws Exception {
        // loginAsGuest leaves one stored account, so this login opens on the quick-login page with
        // that account in it.
        GameActivity game = startGame();
        loginAsGuest(game);
        String firstToken = storedToken();
        game.call("login", Map.of());
        Started login = loginScreen(game);
        View quick = page(login, QuickLoginFragmentKotlin.class).getView();
        TextView account = quick.findViewById(R.id.account_id);
        // The account name is filled in after the page is already visible, so the test waits for
        // text before reading it.
        awaitTrue(() -> account.getText().length() > 0);
        assertEquals("Guest 100001", account.getText().toString());
        // the account list: the stored account and the row that adds one
        RecyclerView rows = openAccountList(quick);
        // openAccountList waits for more than one row, so the count is settled when it is read
        // here.
        assertEquals(2, rows.getChildCount());
        quick.findViewById(R.id.ok).performClick();
        assertTrue(finishLogin(login, game, "loginSuccess").contains("ss1"));
        // the token was refreshed and the account stored again under its openId
        awaitTrue(() -> !firstToken.equals(storedToken()));
        assertEquals(List.of("open100001"), storedOpenIds());

        game.call("login", Map.of());
        Started again = loginScreen(game);
        View accounts = page(again, QuickLoginFragmentKotlin.class).getView();
        awaitTrue(() -> ((TextView) accounts.findViewById(R.id.account_id)).length() > 0);
        // Child 0 is the stored account's row, and its delete button opens a confirm dialog rather
        // than deleting at once.
        openAccountList(accounts).getChildAt(0).findViewById(R.id.del_account).performClick();
        // asks first
        awaitDialogWith(R.id.cancel);
        clickInLatestDialog(R.id.ok);
        // The row is removed asynchronously, so the table is polled until it is empty.
        awaitTrue(() -> storedOpenIds().isEmpty());
        assertTrue(storedOpenIds().isEmpty());
        // no account left: the page of all sign-in types
        assertNotNull(page(again, OtherLoginFragment.class));
    }

    @Test
    public void closingTheLoginScreenCancelsTheLogin() throws Exception {
        GameActivity game = startGame();
        game.call("init", Map.of());
        game.call("login", Map.of());
        Started login = loginScreen(game);
        page(login, OtherLoginFragment.class);
        ((FragmentActivity) login.activity).getOnBackPressedDispatcher().onBackPressed();
        assertNotNull(finishLogin(login, game, "loginCancel"));
    }

    @Test
    public void switchAccountShowsTheAccountsAndReportsTheNewOne() throws Exception {
        GameActivity game = startGame();
        loginAsGuest(game);
        // another device id, so the guest login below makes another account
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "second-device");
        // Both flags are turned on after the first login, and switchAccount still opens on the
        // stored account instead of logging in by itself.
        setSignInFlags(game, true, true);
        game.call("switchAccount", Map.of());
        Started login = loginScreen(game);
        // no login at once, though super login mode is on: the stored account is shown
        View quick = page(login, QuickLoginFragmentKotlin.class).getView();
        awaitTrue(() -> ((TextView) quick.findViewById(R.id.account_id)).length() > 0);
        quick.findViewById(R.id.other_login).performClick();
        tapSignIn(login, "Play as guest");
        // A switch is reported as accountSwitchSuccess, not loginSuccess, and the second guest
        // gets uid ss2.
        String message = finishLogin(login, game, "accountSwitchSuccess");
        assertTrue(message.contains("\"supersdk_uid\":\"ss2\""));
        // Rows are ordered newest login first, so the new account leads and the first one is kept.
        assertEquals(List.of("open100002", "open100001"), storedOpenIds());
    }

    @Test
    public void verifyError2011LogsInAgainAndAFailureReachesTheGame() throws Exception {
        GameActivity game = startGame();
        // The server's next verify answers with this code, and 2011 is handled by a dialog and a
        // new login screen instead of a message to the game.
        LoginRoutes.nextVerifyError = 2011;
        game.call("init", Map.of());
        game.call("login", Map.of());
        Started login = loginScreen(game);
        tapSignIn(login, "Play as guest");
        // null skips the wait for a message, since the game must get none yet, but the result is
        // still handed back so the verify runs.
        finishLogin(login, game, null);
        Dialog tips = awaitDialogWith(com.fenmetix.libsupersdk.R.id.super_dialog_confirm);
        TextView text = tips.findViewById(com.fenmetix.libsupersdk.R.id.super_dialog_content);
        assertEquals("Please log in again (2011)", text.getText().toString());
        // The login itself succeeded before the verify failed, so the account is stored and the
        // new screen can offer it.
        awaitTrue(() -> !storedOpenIds().isEmpty());
        clickInLatestDialog(com.fenmetix.libsupersdk.R.id.super_dialog_confirm);
        // the login screen opens again, and the game has had no answer yet
        login = loginScreen(game);
        assertTrue(GameTestSupport.messages().isEmpty());

        View quick = page(login, QuickLoginFragmentKotlin.class).getView();
        awaitTrue(() -> ((TextView) quick.findViewById(R.id.account_id)).length() > 0);
        quick.findViewById(R.id.ok).performClick();
        awaitTrue(login.activity::isFinishing);
        // the OpenSDK token is no longer valid when the SuperSDK server checks it
        LoginRoutes.expireTokens();
        // With the token expired, the retried login fails outright and the game gets loginFail
        // carrying 1003.
        assertTrue(finishLogin(login, game, "loginFail").contains("1003"));
    }

    @Test
    public void theLoginAnswersNoticeIsShownAfterLogin() throws Exception {
        GameActivity game = startGame();
        // The login answer carries this text, and after login the SDK shows it in its own confirm
        // dialog.
        LoginRoutes.directNotice = "Maintenance tonight at 02:00";
        loginAsGuest(game);
        Dialog notice = awaitDialogWith(com.fenmetix.libsupersdk.R.id.super_dialog_confirm);
        TextView text = notice.findViewById(com.fenmetix.libsupersdk.R.id.super_dialog_content);
        assertEquals("Maintenance tonight at 02:00", text.getText().toString());
        clickInLatestDialog(com.fenmetix.libsupersdk.R.id.super_dialog_confirm);
    }

    @Test
    public void verifyError2010FailsAndItsDialogAsksTheGameToExit() throws Exception {
        GameActivity game = startGame();
        LoginRoutes.nextVerifyError = 2010;
        game.call("init", Map.of());
        game.call("login", Map.of());
        Started login = loginScreen(game);
        tapSignIn(login, "Play as guest");
        // Unlike 2011, the game gets loginFail at once. realNameAlert with action exit is sent
        // only after the dialog is confirmed, as the noneMatch check before the click shows.
        assertTrue(finishLogin(login, game, "loginFail").contains("1003"));
        Dialog alert = awaitDialogWith(com.fenmetix.libsupersdk.R.id.super_dialog_confirm);
        TextView text = alert.findViewById(com.fenmetix.libsupersdk.R.id.super_dialog_content);
        assertEquals("Please log in again (2010)", text.getText().toString());
        assertTrue(GameTestSupport.messages().stream().noneMatch(m -> m.contains("realNameAlert")));
        clickInLatestDialog(com.fenmetix.libsupersdk.R.id.super_dialog_confirm);
        assertTrue(await("realNameAlert").contains("\"action\":\"exit\""));
    }

    @Test
    public void anExpiredTokenShowsTheDialogAndDropsTheAccount() throws Exception {
        GameActivity game = startGame();
        loginAsGuest(game);
        // The stored account's token no longer passes. Confirming the dialog drops the account,
        // and the screen falls back to the sign-in types page.
        LoginRoutes.expireTokens();
        game.call("login", Map.of());
        Started login = loginScreen(game);
        View quick = page(login, QuickLoginFragmentKotlin.class).getView();
        awaitTrue(() -> ((TextView) quick.findViewById(R.id.account_id)).length() > 0);
        quick.findViewById(R.id.ok).performClick();
        awaitDialogWith(R.id.ok);
        clickInLatestDialog(R.id.ok);
        awaitTrue(() -> storedOpenIds().isEmpty());
        assertTrue(storedOpenIds().isEmpty());
        assertNotNull(page(login, OtherLoginFragment.class));
    }

    @Test
    public void superLoginModeLogsTheStoredAccountInAtOnce() throws Exception {
        GameActivity game = startGame();
        loginAsGuest(game);
        // Super login on and auto guest off: with an account stored, the screen closes by itself
        // with that account and no page is tapped.
        setSignInFlags(game, true, false);
        game.call("login", Map.of());
        assertTrue(finishLogin(loginScreen(game), game, "loginSuccess").contains("ss1"));
    }

    @Test
    public void autoGuestModeLogsAFirstGuestInAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Play Games off, so its auto login does not come first
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("PlayGames", "false");
        // With firstLoginAutoGuest on, a first login with no stored account logs in as guest
        // without any tap. The metadata is changed before startGame.
        StandInServer.firstLoginAutoGuest = true;
        GameActivity game = startGame();
        game.call("init", Map.of());
        game.call("login", Map.of());
        assertTrue(finishLogin(loginScreen(game), game, "loginSuccess").contains("ss1"));
    }

    @Test
    public void aLoginOnTheRecreatedScreenReachesTheGame() throws Exception {
        GameActivity game = startGame();
        loginAsGuest(game);
        game.call("login", Map.of());
        Started login = loginScreen(game);
        page(login, QuickLoginFragmentKotlin.class);
        // The quick-login page is waited on first so it exists before the recreate. Every later
        // step uses the recreated instance, whose result must still reach the game.
        Started rotated = login.recreated();
        View quick = page(rotated, QuickLoginFragmentKotlin.class).getView();
        awaitTrue(() -> ((TextView) quick.findViewById(R.id.account_id)).length() > 0);
        quick.findViewById(R.id.ok).performClick();
        assertTrue(finishLogin(rotated, game, "loginSuccess").contains("ss1"));
    }

    @Test
    public void aFailedGuestLoginReturnsToTheSignInTypesAndCanBeRetried() throws Exception {
        GameActivity game = startGame();
        game.call("init", Map.of());
        game.call("login", Map.of());
        Started login = loginScreen(game);
        page(login, OtherLoginFragment.class);
        // With the server stopped after the page shows, the guest login request fails. The guest
        // page is then hidden and the types page is visible again.
        StandInServer.stop();
        tapSignIn(login, "Play as guest");
        awaitTrue(() -> {
            Fragment guest = ((FragmentActivity) login.activity).getSupportFragmentManager()
                    .findFragmentByTag("com.fenmetix.opensdk.ui.GuestLoginFragment");
            return guest != null && guest.isHidden();
        });
        assertTrue(page(login, OtherLoginFragment.class).isVisible());
        // With the server back, the same tap on the same screen succeeds.
        StandInServer.start();
        tapSignIn(login, "Play as guest");
        assertTrue(finishLogin(login, game, "loginSuccess").contains("ss1"));
    }

    /** First login as this device's guest, from the page of all sign-in types. */
    private static void loginAsGuest(GameActivity game) throws Exception {
        game.call("init", Map.of());
        game.call("login", Map.of());
        Started login = loginScreen(game);
        tapSignIn(login, "Play as guest");
        finishLogin(login, game, "loginSuccess");
        // The stored account can be written after loginSuccess reaches the game, so callers wait
        // for it here before checking the store.
        awaitTrue(() -> !storedOpenIds().isEmpty());
    }

    /** The login screen the game opened once the init config was back. */
    private static Started loginScreen(GameActivity game) throws Exception {
        return openStarted(game);
    }

    /** Waits for the login screen to close, hands its result to the game and waits for the message. */
    private static String finishLogin(Started login, GameActivity game, String message) throws Exception {
        // Clearing first means a message of the same name from an earlier call is not among those
        // waited on.
        UnityPlayer.MESSAGES.clear();
        // The result is handed back only once the screen is finishing, after it has set its
        // result.
        awaitTrue(login.activity::isFinishing);
        login.returnResultTo(game);
        // A null name returns null without waiting, for cases where the game must hear nothing
        // yet.
        return message == null ? null : await(message);
    }

    /**
     * Pages are fragments tagged with their class name. It waits until the page is added and
     * visible, then looks it up again to return it typed.
     */
    private static <T extends Fragment> T page(Started login, Class<T> type) throws InterruptedException {
        awaitTrue(() -> {
            Fragment page = ((FragmentActivity) login.activity).getSupportFragmentManager().findFragmentByTag(type.getName());
            return page != null && page.isVisible();
        });
        return type.cast(((FragmentActivity) login.activity).getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /**
     * The adapter fills the list after the page shows, so it waits until at least one row exists.
     */
    private static RecyclerView signInList(Started login) throws InterruptedException {
        RecyclerView list = page(login, OtherLoginFragment.class).getView()
                .findViewById(com.fenmetix.opensdk.otherlogin.R.id.other_login);
        awaitTrue(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Only rows laid out as children are read, in child order, which is the order tapSignIn
     * indexes by.
     */
    private static List<String> signInTypes(Started login) throws InterruptedException {
        List<String> names = new ArrayList<>();
        RecyclerView list = signInList(login);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static void tapSignIn(Started login, String name) throws InterruptedException {
        RecyclerView list = signInList(login);
        // A name not on screen gives index -1, getChildAt then returns null, and the click fails
        // with a NullPointerException.
        int index = signInTypes(login).indexOf(name);
        list.getChildAt(index).performClick();
    }

    private static RecyclerView openAccountList(View quick) throws InterruptedException {
        quick.findViewById(R.id.account_input_frame).performClick();
        // Tapping the account frame opens a PopupWindow, taken from Robolectric's record of the
        // latest popup.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = window.getContentView().findViewById(R.id.account_list);
        // More than one row means at least one stored account besides the add-account row.
        awaitTrue(() -> rows.getChildCount() > 1);
        return rows;
    }

    /**
     * The latest dialog may be left from an earlier step, so the one wanted is told apart by
     * holding the given view id.
     */
    private static Dialog awaitDialogWith(int id) throws InterruptedException {
        awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void clickInLatestDialog(int id) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Waiting for dismissal keeps this dialog from being taken as the latest showing one by
        // the next step.
        awaitTrue(() -> !dialog.isShowing());
    }

    /** The stand-in's init config with super login mode and first-login auto guest set (after its fetch). */
    private static void setSignInFlags(GameActivity game, boolean superLogin, boolean autoGuest) throws Exception {
        // The flags are replaced as JSON text, so only values written exactly as the string "true"
        // are changed, and any other form is left as it was.
        String json = InitConfigRepositoryKt.getJson()
                .replace("\"superLoginMode\":\"true\"", "\"superLoginMode\":\"" + superLogin + "\"")
                .replace("\"firstLoginAutoGuest\":\"true\"", "\"firstLoginAutoGuest\":\"" + autoGuest + "\"");
        // The edited config is stored for the game, so the next login or switchAccount reads these
        // flags.
        InitConfigRepository.INSTANCE.setInitConfig(game, new Gson().fromJson(json, InitConfig.class));
    }

    /**
     * Opens the same Room database the SDK writes and runs raw SQL on it, and the caller must
     * close the returned cursor.
     */
    private static Cursor store(String sql) {
        return UserRoomDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication(), GlobalScope.INSTANCE)
                .getOpenHelper().getReadableDatabase().query(sql);
    }

    /** The stored accounts, newest login first. */
    private static List<String> storedOpenIds() {
        List<String> ids = new ArrayList<>();
        // Sorting by time descending puts the latest login first, so the list order shows which
        // account logged in last.
        try (Cursor cursor = store("SELECT openId FROM user ORDER BY time DESC")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    private static String storedToken() {
        // Returns null on an empty table. With several accounts, the row read first is not fixed
        // by any ORDER BY.
        try (Cursor cursor = store("SELECT token FROM user")) {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        }
    }
}
