/*
 * Drives the game's pay call through three pay channels, checking that a cancel leaves the picker
 * as it was, that a declined answer shows the SDK's toast, and that a paid answer reaches the game
 * as a paySuccess message naming the product. Each test sets PayServices.answer before a vendor
 * screen returns its result, so that screen reports whichever answer is set at that moment. The
 * tests expect the answer left by PayServices.reset to end in a cancel. PayServices and
 * StandInServer keep static state that stop clears after every test. The helpers payAt,
 * assertCancelled and toast all work on the picker activity that openStarted hands back.
 */
package com.fenmetix.example;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.awaitTrue;
import static com.fenmetix.example.GameTestSupport.loggedIn;
import static com.fenmetix.example.GameTestSupport.openStarted;
import static com.fenmetix.example.GameTestSupport.setMeta;
import static com.fenmetix.example.GameTestSupport.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenmetix.standin.PayServices;
import com.fenmetix.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The MyCard, Xsolla and Lanlatia pay channels against their SDKs' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SdkPayTest {
    /**
     * The one order sent by every pay call; its product_id gem_60 is the text the success
     * assertions look for in the paySuccess message.
     */
    private static final Map<String, String> ORDER = Map.of("product_id", "gem_60",
            "product_name", "60 Gems", "order_amount", "0.99", "currency_type", "USD");

    /**
     * Runs after every test, so an answer such as PAID, or the last order, set in one test cannot
     * turn the next test's cancel check into a success.
     */
    @After
    public void stop() {
        StandInServer.stop();
        PayServices.reset();
    }

    @Test
    public void myCardAsksTheAreaOnceCancelsUnpaidAndVerifiesAPaidResult() throws Exception {
        // Set before loggedIn starts the game, so the channel that asks for an area is in force;
        // the other two tests leave it unset and get the tile picker instead.
        setMeta("OPENSDK_PAY_TYPE", "MyCardPay");
        GameActivity game = loggedIn();
        game.call("pay", ORDER);
        // the area dialog (after the SDK's loading dialogs)
        awaitTrue(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id(game, "check_tw")) != null);
        // Picking the area makes the order; the vendor screen then returns while the answer is
        // still the default, so the game should receive payCancel.
        ShadowDialog.getLatestDialog().findViewById(id(game, "check_tw")).performClick();
        openStarted(game).returnResultTo(game);
        await("payCancel");
        // PayServices.last holds the details of the most recent order, here the area just chosen.
        assertEquals("tw", PayServices.last.details.get("area"));
        // the area is remembered: the next order goes to MyCard's screen with no question
        PayServices.answer = PayServices.Answer.PAID;
        // No dialog is awaited this time: openStarted goes straight to the vendor screen because
        // the area from the first order is reused.
        game.call("pay", ORDER);
        openStarted(game).returnResultTo(game);
        assertTrue(await("paySuccess").contains("gem_60"));
    }

    @Test
    public void xsollaCancelledCancelsWithoutStatusFailsAndCompletedIsVerified() throws Exception {
        GameActivity game = loggedIn();
        game.call("pay", ORDER);
        // The same picker activity serves all three attempts, because a cancel or a failure keeps
        // it open.
        GameTestSupport.Started picker = openStarted(game);
        payAt(picker, "qiwi").returnResultTo(picker.activity);
        assertCancelled(picker.activity);
        PayServices.answer = PayServices.Answer.DECLINED;
        payAt(picker, "qiwi").returnResultTo(picker.activity);
        // This channel's declined answer carries no status, so the SDK falls back to its generic
        // message.
        assertEquals("Unknown error", toast(picker.activity));
        PayServices.answer = PayServices.Answer.PAID;
        payAt(picker, "amazonPay").returnResultTo(picker.activity);
        // the order was made with the device's country and language and the label's method
        assertEquals(Map.of("country", "US", "language", "en", "paymentMethod", "235"), PayServices.last.details);
        // Only a paid result closes the picker; its result is handed to the game after it
        // finishes, and that produces paySuccess.
        awaitTrue(picker.activity::isFinishing);
        picker.returnResultTo(game);
        assertTrue(await("paySuccess").contains("gem_60"));
    }

    @Test
    public void lanlatiaSetUpAtStartCancelsFailsAndAPaymentIsVerified() throws Exception {
        GameActivity game = loggedIn();
        game.call("pay", ORDER);
        GameTestSupport.Started picker = openStarted(game);
        // the payment screen reports to the flow's listener
        payAt(picker, "lanlatia");
        // No returnResultTo here: the payment screen's answer reaches the flow through its
        // listener, so the screen needs no result handed back.
        assertCancelled(picker.activity);
        PayServices.answer = PayServices.Answer.DECLINED;
        payAt(picker, "lanlatia");
        // Unlike the previous channel, the declined text is the message the payment reports.
        assertEquals("The card was declined", toast(picker.activity));
        PayServices.answer = PayServices.Answer.PAID;
        payAt(picker, "lanlatia");
        awaitTrue(picker.activity::isFinishing);
        picker.returnResultTo(game);
        assertTrue(await("paySuccess").contains("gem_60"));
    }

    /** Picks the tile: the vendor's screen the channel opens once its order is made. */
    private static GameTestSupport.Started payAt(GameTestSupport.Started picker, String label) throws Exception {
        // tile finds the picker's tile by its label; openStarted then waits for the vendor screen
        // that the channel starts once its order is made.
        tile(picker, label).performClick();
        return openStarted(picker.activity);
    }

    /** A cancel leaves the picker open, its loading hidden, with no failure shown. */
    private static void assertCancelled(Activity picker) throws Exception {
        // The cancel is handled asynchronously, so the loading view has to be waited on before the
        // state is checked.
        awaitTrue(() -> picker.findViewById(id(picker, "loading")).getVisibility() == View.GONE);
        assertEquals(View.GONE, picker.findViewById(id(picker, "loading")).getVisibility());
        assertFalse(picker.isFinishing());
        // Holds only while no toast has been shown earlier in the test, because the latest toast
        // is not cleared between attempts.
        assertNull(ShadowToast.getLatestToast());
    }

    /** The text of the SDK's last toast (its own view). */
    private static String toast(Activity activity) throws Exception {
        // The SDK's toast uses its own layout, so the text comes from its login_hint TextView
        // rather than from the toast's own text.
        awaitTrue(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(id(activity, "login_hint"))).getText().toString();
    }

    /**
     * Resolves an id by name in the activity's package; getIdentifier returns 0 when there is no
     * such id, and findViewById then finds no view.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
