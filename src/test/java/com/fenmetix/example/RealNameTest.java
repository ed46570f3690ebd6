/*
 * Drives the real-name form that opens after a guest login whose answer requires it, under
 * Robolectric. loginToRealNameForm turns on RealNameRoutes.required, logs in as guest through the
 * sign-in types page, checks the intent the closing login screen started and builds the form from
 * it. Tests fill the form's views, found by resource name, and read the latest toast's text to see
 * each validation message. RealNameRoutes records what reached the server. The SMS countdown is
 * run by moving the main looper's clock by hand.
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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.example.GameTestSupport.Started;
import com.fenmetix.opensdk.ui.RealNameActivity;
import com.fenmetix.opensdk.ui.RealNameView;
import com.fenmetix.standin.RealNameRoutes;
import com.fenmetix.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The real-name form a login opens when its answer asks for it (realNameVn = 1). */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * A mobile number the form accepts, and RealNameRoutes.codeFor gives the SMS code made for it.
     */
    private static final String MOBILE = "0912345678";

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void aLoginThatNeedsTheRealNameFinishesAndOpensTheFormForced() throws Exception {
        Activity form = loginToRealNameForm().get();
        // A forced form has no close button, and back does not finish it.
        assertEquals(View.GONE, view(form, "close").getVisibility());
        form.onBackPressed();
        assertFalse(form.isFinishing());
    }

    @Test
    public void theSmsCodeCountsDownAndConfirmsTheForm() throws Exception {
        Activity form = loginToRealNameForm().get();
        fillValid(form);
        TextView send = (TextView) view(form, "send_sms");
        send.performClick();
        // the seconds left, on the button, from 60
        awaitTrue(() -> send.getText().toString().matches("\\d+"));
        int left = Integer.parseInt(send.getText().toString());
        // Some seconds may pass before the first read, so any value above 55 up to 60 is accepted.
        assertTrue(left > 55 && left <= 60);
        assertFalse(send.isClickable());
        // Ten seconds on the main looper's clock lowers the count by exactly ten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(String.valueOf(left - 10), send.getText().toString());
        // Fifty more seconds reach the end, and the button shows its resend text and is clickable
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("Gửi lại", send.getText().toString());
        assertTrue(send.isClickable());

        // a wrong code: the server's error, and the form stays for another try
        text(form, "sms").setText("000000".equals(RealNameRoutes.codeFor(MOBILE)) ? "111111" : "000000");
        view(form, "ok").performClick();
        awaitTrue(() -> "Wrong or expired SMS code".equals(toast()));
        assertEquals("Wrong or expired SMS code", toast());
        assertFalse(form.isFinishing());

        text(form, "sms").setText(RealNameRoutes.codeFor(MOBILE));
        view(form, "ok").performClick();
        awaitTrue(form::isFinishing);
        assertEquals("Xác nhận tên thật thành công", toast());
        // The server kept the fields under the guest's openId, with the radio choice as male and
        // the date as typed.
        Map<String, String> stored = RealNameRoutes.confirmedFor("open100001");
        assertEquals("male", stored.get("gender"));
        assertEquals("1990/05/07", stored.get("dateOfBirth"));
    }

    @Test
    public void anEmptyOrMalformedFieldShowsItsMessageAndSendsNothing() throws Exception {
        Activity form = loginToRealNameForm().get();
        String name = "Tên không phải là rỗng";
        String date = "Không đúng định dạng ngày, hãy dùng định dạng YYYY/MM/DD";
        String phone = "Định dạng số điện thoại không đúng";
        // Each row holds the field, the value put in it and the toast expected. All other fields
        // are valid, so the toast can only be for that field.
        String[][] cases = {
                {"name", "", name}, {"date", "", date}, {"date", "1990-05-07", date}, {"date", "1990/13/07", date},
                {"sms", "", "Hãy nhập captcha"}, {"mobile", "0212345678", phone}, {"mobile", "091234567", phone},
                {"email", "a@", "Hộp thư là không đúng"}};
        for (String[] c : cases) {
            fillValid(form);
            // fillValid leaves the sms field alone, so a code is set here to keep that field from
            // failing first.
            text(form, "sms").setText("123456");
            text(form, c[0]).setText(c[1]);
            // The assertion message names the field and value, so a failing case is easy to find.
            assertEquals(c[0] + "=" + c[1], c[2], toastAfterClick(form, "ok"));
        }
        fillValid(form);
        ((RadioGroup) view(form, "gender")).clearCheck();
        assertEquals("Hãy chọn giới tính", toastAfterClick(form, "ok"));
        assertEquals("Hãy chọn giới tính", toastAfterClick(form, "send_sms"));
        // send_sms also checks the mobile number before asking for a code.
        text(form, "mobile").setText("12345");
        assertEquals(phone, toastAfterClick(form, "send_sms"));
        // No invalid tap reached the server.
        assertTrue(RealNameRoutes.requests.isEmpty());
    }

    @Test
    public void aProgressShownAndHiddenFromAnotherThreadLeavesNoDialog() throws Exception {
        FragmentActivity form = loginToRealNameForm().get();
        RealNameView page = (RealNameView) form.getSupportFragmentManager().findFragmentByTag("RealNameFragment");
        // showProgress and hideProgress run off the main thread. Idling the main looper afterwards
        // runs whatever they posted there before the dialog is checked.
        Thread worker = new Thread(() -> {
            page.showProgress();
            page.hideProgress();
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTurnedScreenShowsTheFormOnce() throws Exception {
        ActivityController<RealNameActivity> form = loginToRealNameForm();
        // After a recreate, the form holds a single fragment and not one per creation.
        form.recreate();
        assertEquals(1, form.get().getSupportFragmentManager().getFragments().size());
    }

    /** Logs in as a guest whose login answer asks for the real name; the form it opened. */
    private static ActivityController<RealNameActivity> loginToRealNameForm() throws Exception {
        GameActivity game = startGame();
        // Set after startGame but before login, so the login answer asks for the real name.
        RealNameRoutes.required = true;
        game.call("init", Map.of());
        game.call("login", Map.of());
        Started login = openStarted(game);
        int list = com.fenmetix.opensdk.otherlogin.R.id.other_login;
        awaitTrue(() -> login.activity.findViewById(list) != null
                && ((RecyclerView) login.activity.findViewById(list)).getChildCount() > 0);
        RecyclerView types = login.activity.findViewById(list);
        // Clicks each row showing Play as guest, and the loop does not stop, so a second such row
        // would also be clicked.
        for (int i = 0; i < types.getChildCount(); i++) {
            TextView name = types.getChildAt(i).findViewById(com.fenmetix.opensdk.quicklogin.R.id.name);
            if (name.getText().toString().equals("Play as guest")) {
                types.getChildAt(i).performClick();
            }
        }
        // Cleared before waiting so loginSuccess is this login's message.
        UnityPlayer.MESSAGES.clear();
        awaitTrue(login.activity::isFinishing);
        login.returnResultTo(game);
        assertNotNull(await("loginSuccess"));
        // The closing login screen started the form, and Robolectric only records started
        // activities, so the form is built from that intent.
        Intent intent = shadowOf(login.activity).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the form through create, start and resume so its views can be found.
        return Robolectric.buildActivity(RealNameActivity.class, intent).setup();
    }

    private static void fillValid(Activity form) {
        text(form, "name").setText("Nguyen Van A");
        text(form, "date").setText("1990/05/07");
        ((RadioGroup) view(form, "gender")).check(id(form, "male"));
        text(form, "mobile").setText(MOBILE);
        text(form, "email").setText("a@example.com");
    }

    private static String toastAfterClick(Activity form, String button) {
        // Clearing the shown toasts makes a click that shows no toast give null instead of an
        // older text.
        shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().clear();
        view(form, button).performClick();
        return toast();
    }

    /** The text of the latest toast (ToastUtil's own view), null when none was shown. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses its own view, so the message is read from its login_hint view and not
        // from a standard toast text.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(com.fenmetix.libopensdk.base.R.id.login_hint)).getText().toString();
    }

    /** The form's views are found by name, as the form finds them. */
    private static int id(Activity form, String name) {
        return form.getResources().getIdentifier(name, "id", form.getPackageName());
    }

    private static View view(Activity form, String name) {
        return form.findViewById(id(form, name));
    }

    private static TextView text(Activity form, String name) {
        return (TextView) view(form, name);
    }
}
