package com.fenmetix.example;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.awaitTrue;
import static com.fenmetix.example.GameTestSupport.openStarted;
import static com.fenmetix.example.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.example.GameTestSupport.Started;
import com.fenmetix.libopensdk.architecture.network.NetError;
import com.fenmetix.libopensdk.model.ApiError;
import com.fenmetix.libopensdk.model.UserResponse;
import com.fenmetix.opensdk.bind.ui.BindEmailFragment;
import com.fenmetix.opensdk.bind.ui.CaptchaLoginFragment;
import com.fenmetix.opensdk.emailcode.ui.CaptchaFragment;
import com.fenmetix.opensdk.emailcode.ui.EmailFragment;
import com.fenmetix.opensdk.plugin.emailcodelogin.R;
import com.fenmetix.opensdk.ui.OtherLoginFragment;
import com.fenmetix.standin.EmailRoutes;
import com.fenmetix.standin.StandInServer;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Email-code login and binding an email after login, from the game. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
    /**
     * The address used by every test; EmailRoutes lookups are keyed by it.
     */
    private static final String MAIL = "player@example.com";

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void emailCodeLoginMailsACodeCountsDownAndLogsIn() throws Exception {
        GameActivity game = startGame();
        Started login = loginScreen(game, "Sign in with email code");
        View captcha = codePage(login, MAIL);
        TextView timer = captcha.findViewById(R.id.time_view);
        // The countdown starts at 60 once the code is sent. Five seconds of looper time later it
        // reads 55, and the timer cannot be tapped while it runs.
        awaitTrue(() -> timer.getText().toString().contains("60"));
        // idleFor advances the main looper's clock, so the five seconds pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(timer.getText().toString(), timer.getText().toString().contains("55"));
        assertFalse(timer.isClickable());
        typeCode(captcha, EmailRoutes.code(MAIL, "email_login"));
        String message = finishLogin(login, game, "loginSuccess");
        assertTrue(message.contains("\"oauth_type\":\"EmailCode\""));
        assertEquals("open100001", EmailRoutes.account(MAIL));
    }

    @Test
    public void aCodeTypedOnTheRecreatedScreenLogsIn() throws Exception {
        GameActivity game = startGame();
        Started login = loginScreen(game, "Sign in with email code");
        codePage(login, MAIL);
        // The recreated activity must restore the code page. The result is then taken from the new
        // instance, since the first one is gone.
        Started rotated = login.recreated();
        // The code mailed before recreation is still accepted.
        typeCode(page(rotated, CaptchaFragment.class).getView(), EmailRoutes.code(MAIL, "email_login"));
        assertTrue(finishLogin(rotated, game, "loginSuccess").contains("EmailCode"));
    }

    @Test
    public void aLoginAskingForAnEmailBindOpensTheBindPageAndBindsTheMailedAddress() throws Exception {
        GameActivity game = startGame();
        Started login = bindCodePage(game);
        View captcha = page(login, CaptchaLoginFragment.class).getView();
        // Waiting for the code-sent toast keeps the typed code from racing the server's answer.
        awaitCodeSent();
        // A bind uses its own purpose, check_bind_mail, not the login code.
        typeCode(captcha, EmailRoutes.code(MAIL, "check_bind_mail"));
        String message = finishLogin(login, game, "loginSuccess");
        // the guest account, now bound to the address
        assertEquals("open100001", EmailRoutes.account(MAIL));
        // Binding keeps the guest identity: same uid, and oauth_type Guest.
        assertTrue(message.contains("\"supersdk_uid\":\"ss1\""));
        assertTrue(message.contains("\"oauth_type\":\"Guest\""));
    }

    @Test
    public void answersReachingTheBindCodePageAfterItIsLeftAreDropped() throws Exception {
        GameActivity game = startGame();
        Started login = bindCodePage(game);
        CaptchaLoginFragment captcha = page(login, CaptchaLoginFragment.class);
        // the player leaves; the server's answers reach the page afterwards, as its presenter
        // hands them over: the code sent, then the bind refused or done
        login.activity.finish();
        // returnResultTo destroys the finishing activity, so the fragment's callbacks below run on
        // a page that has been left.
        login.returnResultTo(game);
        // Any toast seen afterwards can only come from the late callbacks.
        ShadowToast.reset();
        captcha.captchaDuration(60000);
        captcha.bindFail(new ApiError("fail", NetError.RESPONSE_ERROR, "Invalid verification code"));
        captcha.bindSuccess(new Gson().fromJson("{\"status\":\"ok\"}", UserResponse.class));
        // Two seconds of looper time let anything those callbacks posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(toast());
    }

    @Test
    public void theBindCodeCountdownStopsWhenTheLoginScreenCloses() throws Exception {
        GameActivity game = startGame();
        Started login = bindCodePage(game);
        TextView timer = page(login, CaptchaLoginFragment.class).getView().findViewById(R.id.time_view);
        awaitCodeSent();
        login.activity.finish();
        login.returnResultTo(game);
        // The text is read after the screen is destroyed. Five looper seconds later it must be
        // unchanged, which shows the countdown stopped.
        String shown = timer.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, timer.getText().toString());
    }

    @Test
    public void closingTheBindPageSkipsTheBindAndFinishesTheLogin() throws Exception {
        GameActivity game = startGame();
        // The same optional email bind request as bindCodePage.
        EmailRoutes.needBind = 1;
        Started login = loginScreen(game, "Play as guest");
        View close = page(login, BindEmailFragment.class).getView().findViewById(R.id.close);
        // An optional bind shows the close button.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(finishLogin(login, game, "loginSuccess").contains("\"supersdk_uid\":\"ss1\""));
        assertNull(EmailRoutes.account(MAIL));
    }

    @Test
    public void anEmptyOrMalformedAddressOrAnUntickedAgreementStopsBeforeAnyCodeIsSent() throws Exception {
        GameActivity game = startGame();
        Started login = loginScreen(game, "Sign in with email code");
        View email = page(login, EmailFragment.class).getView();
        EditText address = email.findViewById(R.id.account_id);
        View next = email.findViewById(R.id.ok);
        // An empty address is refused first.
        next.performClick();
        assertEquals("Please enter your email address", toast());
        // An address with no domain fails the format check.
        address.setText("player@");
        next.performClick();
        assertEquals("Please enter a valid email address", toast());
        address.setText(MAIL);
        // ticked on the page of all sign-in types, which passes it on
        CheckBox agreement = email.findViewById(R.id.check_contract);
        assertTrue(agreement.isChecked());
        // The box arrives ticked, so unticking it is the only way to reach this check.
        agreement.setChecked(false);
        next.performClick();
        assertEquals("Please agree to the User Agreement and Privacy Policy first", toast());
        // Idling lets any page change from the last tap happen before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(login, EmailFragment.class).isVisible());
        assertNull(EmailRoutes.code(MAIL, "email_login"));
    }

    @Test
    public void wrongAndStaleCodesShowTheServersErrorAndTheLatestCodeLogsIn() throws Exception {
        GameActivity game = startGame();
        Started login = loginScreen(game, "Sign in with email code");
        View captcha = codePage(login, MAIL);
        String first = EmailRoutes.code(MAIL, "email_login");
        // Swaps the first digit between 1 and 2, so the wrong code differs from the real one in
        // one place only.
        typeCode(captcha, (first.charAt(0) == '1' ? "2" : "1") + first.substring(1));
        // awaitTrue gives up silently after 10 s, so the assertion below is what fails.
        awaitTrue(() -> "Invalid verification code".equals(toast()));
        assertEquals("Invalid verification code", toast());
        // the submit re-enables sending: a new code makes the first one stale
        captcha.findViewById(R.id.time_view).performClick();
        awaitCodeSent();
        String second = EmailRoutes.code(MAIL, "email_login");
        // Clears the earlier error toast, so the wait below can only see the one for the stale
        // code.
        ShadowToast.reset();
        // The first code, now replaced by the second one sent.
        typeCode(captcha, first);
        awaitTrue(() -> "Invalid verification code".equals(toast()));
        assertEquals("Invalid verification code", toast());
        typeCode(captcha, second);
        assertTrue(finishLogin(login, game, "loginSuccess").contains("EmailCode"));
    }

    /** Init, login, and a tap on the sign-in type of that name on the page of all types. */
    private static Started loginScreen(GameActivity game, String type) throws Exception {
        game.call("init", Map.of());
        game.call("login", Map.of());
        Started login = openStarted(game);
        RecyclerView list = page(login, OtherLoginFragment.class).getView()
                .findViewById(com.fenmetix.opensdk.otherlogin.R.id.other_login);
        // The list of sign-in types fills in asynchronously.
        awaitTrue(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row whose name matches is tapped. If none matches, nothing is tapped, and the
            // later page lookup waits out its 10 s.
            if (type.equals(((TextView) row.findViewById(com.fenmetix.opensdk.quicklogin.R.id.name)).getText().toString())) {
                row.performClick();
            }
        }
        return login;
    }

    /** A guest login asked to bind an email, on to the code page with the address typed. */
    private static Started bindCodePage(GameActivity game) throws Exception {
        // bit 0: bind, bit 1 clear: email, bit 2 clear: optional
        EmailRoutes.needBind = 1;
        Started login = loginScreen(game, "Play as guest");
        View bind = page(login, BindEmailFragment.class).getView();
        ((EditText) bind.findViewById(R.id.account_id)).setText(MAIL);
        // Tapping sure sends the bind code, and the line below waits until the code page shows.
        bind.findViewById(R.id.sure).performClick();
        page(login, CaptchaLoginFragment.class);
        return login;
    }

    /** Types the address on the email page and goes on to the code page, which mails a code. */
    private static View codePage(Started login, String mail) throws InterruptedException {
        View email = page(login, EmailFragment.class).getView();
        ((EditText) email.findViewById(R.id.account_id)).setText(mail);
        email.findViewById(R.id.ok).performClick();
        View captcha = page(login, CaptchaFragment.class).getView();
        awaitCodeSent();
        return captcha;
    }

    /** Waits for the code page to take the server's answer (a code typed before it could race it). */
    private static void awaitCodeSent() throws InterruptedException {
        awaitTrue(() -> "Code sent, please check your email".equals(toast()));
    }

    private static void typeCode(View captchaPage, String code) {
        ((EditText) captchaPage.findViewById(R.id.captcha_view)).setText(code);
    }

    private static String toast() {
        // The toast's text sits in its custom view's login_hint TextView. The result is null when
        // no toast was shown since the last reset.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.fenmetix.libopensdk.base.R.id.login_hint)).getText().toString();
    }

    private static String finishLogin(Started login, GameActivity game, String message) throws Exception {
        // Cleared first, so await matches only messages sent after this login.
        UnityPlayer.MESSAGES.clear();
        // The login screen finishes itself once the login is done.
        awaitTrue(login.activity::isFinishing);
        // Hands the screen's result to the game, which is followed by the message awaited next.
        login.returnResultTo(game);
        return await(message);
    }

    private static <T extends Fragment> T page(Started login, Class<T> type) throws InterruptedException {
        awaitTrue(() -> {
            // The fragment is looked up by its class name as tag. It can still be missing or
            // hidden if the wait ran out.
            Fragment page = ((FragmentActivity) login.activity).getSupportFragmentManager().findFragmentByTag(type.getName());
            return page != null && page.isVisible();
        });
        return type.cast(((FragmentActivity) login.activity).getSupportFragmentManager().findFragmentByTag(type.getName()));
    }
}
