/*
 * Drives the game's pay call under Robolectric after a login made by loggedIn. It checks the
 * channel picker activity, the Google Play billing flow through the PlayStore helper, and the
 * order checks against StandInServer. Manifest metadata set with setMeta before loggedIn turns
 * channels off or forces Google Play. PlayStore.paid and PlayStore.purchase decide what the
 * billing flow answers. After each test the server is stopped and PlayStore.reset is called.
 */
package com.fenmetix.example;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.awaitTrue;
import static com.fenmetix.example.GameTestSupport.loggedIn;
import static com.fenmetix.example.GameTestSupport.openStarted;
import static com.fenmetix.example.GameTestSupport.setMeta;
import static com.fenmetix.example.GameTestSupport.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.libopensdk.model.PaymentInfo;
import com.fenmetix.libopensdk.service.pay.ui.PayActivity;
import com.fenmetix.libsupersdk.constants.ErrorAction;
import com.fenmetix.standin.PlayStore;
import com.fenmetix.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The game's pay call: SuperSDK order, the channel choice, Google Play billing and recovery. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Holds every field an order needs, unlike the GET_ORDERID test's order, which leaves out
     * product_id.
     */
    private static final Map<String, String> ORDER = Map.of("product_id", "gem_60",
            "product_name", "60 Gems", "order_amount", "0.99", "currency_type", "USD");

    @After
    public void stop() {
        StandInServer.stop();
        PlayStore.reset();
    }

    @Test
    public void payOpensThePickerWithOneTilePerChannelAndClosingItCancels() throws Exception {
        GameActivity game = loggedIn();
        game.call("pay", ORDER);
        GameTestSupport.Started picker = openStarted(game);
        assertEquals(PayActivity.class, picker.activity.getClass());
        assertEquals("Product: 60 Gems", text(picker, "product"));
        assertEquals("Price: 0.99 USD", text(picker, "price"));
        // the labels that resolve to an enabled platform: the sample's visa, paypal, googlePay and
        // jcb, the web channels' the stand-in adds (Ebanx, Coda, AliPayOversea), Xsolla's qiwi,
        // paysafeCrard and amazonPay, and lanlatia
        RecyclerView tiles = picker.activity.findViewById(id(picker, "pay_page"));
        // The tile count follows which platforms are enabled, so turning one on or off in the
        // manifest or on the server changes it.
        assertEquals(11, tiles.getAdapter().getItemCount());
        // Closing the picker and handing back its result gives the game payCancel.
        picker.activity.findViewById(id(picker, "close_pay")).performClick();
        picker.returnResultTo(game);
        await("payCancel");
    }

    @Test
    public void theGooglePlayTileBuysAndThePickerReportsSuccess() throws Exception {
        // With paid set, the billing flow ends in a completed purchase.
        PlayStore.paid = true;
        GameActivity game = loggedIn();
        game.call("pay", ORDER);
        GameTestSupport.Started picker = openStarted(game);
        tile(picker, "googlePay").performClick();
        awaitTrue(picker.activity::isFinishing);
        picker.returnResultTo(game);
        assertTrue(await("paySuccess").contains("SO"));
    }

    @Test
    public void aResultThePickerReportsReachesTheGameAsTheOrderCheckSays() throws Exception {
        GameActivity game = loggedIn();
        // a channel whose server has not confirmed the payment yet: a failure, with no order check
        pickerReports(game, "WAIT", false);
        // A WAIT status is reported with SDK_PAY_FAIL's number and no order check.
        assertTrue(await("payFail").contains(String.valueOf(ErrorAction.SDK_PAY_FAIL.errorNo)));
        // a success the SuperSDK server holds no paid order of
        pickerReports(game, "SUCCESS", false);
        assertTrue(await("payWaitCheck").contains("\"pay_status\":\"WAIT\""));
        // a success for an order that a new server has lost
        pickerReports(game, "SUCCESS", true);
        assertTrue(await("payFail").contains("no such order"));
    }

    @Test
    public void withOneChannelEnabledItPaysWithoutThePicker() throws Exception {
        // Every channel but Google Play is off, so pay goes straight to the billing flow, and with
        // nothing paid it cancels.
        for (String channel : new String[]{"PayPal", "MyCard", "WorldPay", "Ebanx", "Coda", "AliPayOversea", "Xsolla", "LanlaTia"}) {
            setMeta(channel, "false");
        }
        GameActivity game = loggedIn();
        game.call("pay", ORDER);
        await("payCancel");
        // No activity was started for a result, which shows the picker was skipped.
        assertNull(shadowOf(game).peekNextStartedActivityForResult());
        // lastFlow[0] is the product id the billing flow was started with.
        assertEquals("gem_60", PlayStore.lastFlow[0]);
    }

    @Test
    public void aProductGooglePlayDoesNotSellFailsWithItsMessage() throws Exception {
        // OPENSDK_PAY_TYPE forces Google Play, and gem_999 is a product the billing helper does
        // not sell.
        setMeta("OPENSDK_PAY_TYPE", "GooglePay");
        GameActivity game = loggedIn();
        game.call("pay", Map.of("product_id", "gem_999", "product_name", "999 Gems", "order_amount", "9.99"));
        assertTrue(await("payFail").contains("This product is not sold on Google Play"));
    }

    @Test
    public void googlePlayUnpaidCancels() throws Exception {
        setMeta("OPENSDK_PAY_TYPE", "GooglePay");
        GameActivity game = loggedIn();
        game.call("pay", ORDER);
        await("payCancel");
        // The flow ran for gem_60, but without paid set no purchase was made, so nothing is left
        // to consume.
        assertEquals("gem_60", PlayStore.lastFlow[0]);
        assertTrue(PlayStore.unconsumed().isEmpty());
    }

    @Test
    public void googlePlayPaidIsConsumedVerifiedAndSucceeds() throws Exception {
        setMeta("OPENSDK_PAY_TYPE", "GooglePay");
        PlayStore.paid = true;
        GameActivity game = loggedIn();
        game.call("pay", ORDER);
        String message = await("paySuccess");
        // the order as the SuperSDK server checked it
        assertTrue(message.contains("gem_60") && message.contains("\"pay_status\":\"SUCCESS\""));
        // A verified purchase is consumed, so none remains unconsumed.
        assertTrue(PlayStore.unconsumed().isEmpty());
    }

    @Test
    public void resumeConsumesAndVerifiesAnUnconsumedPurchase() throws Exception {
        setMeta("OPENSDK_PAY_TYPE", "GooglePay");
        GameActivity game = loggedIn();
        game.call("pay", ORDER);
        await("payCancel");
        // the player finished paying for that order outside the game
        PlayStore.purchase(PlayStore.lastFlow[0], PlayStore.lastFlow[1]);
        // Pausing and resuming the game makes it look for unconsumed purchases.
        game.onPause();
        game.onResume();
        await("paySuccess");
        assertTrue(PlayStore.unconsumed().isEmpty());
    }

    @Test
    public void aPurchaseTheServerDoesNotConfirmFails() throws Exception {
        setMeta("OPENSDK_PAY_TYPE", "GooglePay");
        GameActivity game = loggedIn();
        game.call("pay", ORDER);
        await("payCancel");
        // bought for an order this server never created
        PlayStore.purchase("gem_60", "OP-elsewhere");
        game.onPause();
        game.onResume();
        assertTrue(await("payFail").contains("no such order"));
    }

    @Test
    public void orderFailureFromTheServerFailsWithTheGetOrderIdMessage() throws Exception {
        GameActivity game = loggedIn();
        // Without product_id the server makes no order, and the failure carries
        // GET_ORDERID_ERROR's number and the game's localized text for it.
        game.call("pay", Map.of("product_name", "60 Gems", "order_amount", "0.99"));
        String message = await("payFail");
        assertTrue(message.contains(String.valueOf(ErrorAction.GET_ORDERID_ERROR.errorNo)));
        assertTrue(message.contains(game.getString(com.fenmetix.supersdk.andopensdk.R.string.open_get_orderid_failed)));
    }

    /** A pay call whose picker closes with what its channel reported, the server restarted first when asked. */
    private static void pickerReports(GameActivity game, String payStatus, boolean restartServer) throws Exception {
        // Cleared so the next await finds this call's message and not one from an earlier
        // pickerReports.
        UnityPlayer.MESSAGES.clear();
        game.call("pay", ORDER);
        GameTestSupport.Started picker = openStarted(game);
        if (restartServer) {
            // The order was made before the restart, so the restarted server no longer holds it.
            StandInServer.stop();
            StandInServer.start();
        }
        ((PayActivity) picker.activity).onPaySuccess(new PaymentInfo("OP1", "0.99", "gem_60", payStatus, "USD"));
        picker.returnResultTo(game);
    }

    /**
     * Looks up an id by its resource name in the activity's package, and getIdentifier gives 0
     * when no such name exists.
     */
    static int id(GameTestSupport.Started started, String name) {
        return started.activity.getResources().getIdentifier(name, "id", started.activity.getPackageName());
    }

    private static String text(GameTestSupport.Started started, String name) {
        return ((TextView) started.activity.findViewById(id(started, name))).getText().toString();
    }
}
