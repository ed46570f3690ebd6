/*
 * Drives each web payment channel end to end under Robolectric. A logged-in game asks for a
 * payment, the picker activity opens, and a channel tile starts a web page activity. The test then
 * either calls the page's JavaScript hook or posts a result to the server's /webpay/pay endpoint
 * and hands the returned redirect to the WebView client. Results travel back by returning the
 * page's activity result to the picker, and the picker's result to the game, where a paySuccess
 * message is awaited. The page helpers find the WebView as the content view's first child and
 * read, through its shadow, its last loaded URL or its "Android" JavaScript interface.
 */
package com.fenmetix.example;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.awaitTrue;
import static com.fenmetix.example.GameTestSupport.openStarted;
import static com.fenmetix.example.GameTestSupport.loggedIn;
import static com.fenmetix.example.GameTestSupport.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenmetix.standin.StandInServer;
import com.fenmetix.supersdk.ui.AliPayOverseaHook;
import com.fenmetix.supersdk.ui.CodaPayHook;
import com.fenmetix.supersdk.ui.EbanxHook;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The web pay channels, each from its picker tile: country/product page, pay page, verified result. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    /**
     * The order sent with every "pay" call; PayPal's page is expected to show it as "60 Gems: 0.99
     * USD".
     */
    private static final Map<String, String> ORDER = Map.of("product_id", "gem_60",
            "product_name", "60 Gems", "order_amount", "0.99", "currency_type", "USD");
    /**
     * The shop pages are hash-routed, so each country or wallet page is checked as this prefix
     * plus its route name.
     */
    private static final String SHOP = StandInServer.BASE + "/shop/index.html#/";

    /**
     * Runs after every test, failed ones included, so no server is left running into the next
     * test.
     */
    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void payPalPaysOnItsPageAndTheVerifiedOrderSucceeds() throws Exception {
        GameActivity game = loggedIn();
        GameTestSupport.Started picker = picker(game);
        // The click starts the channel's page activity from the picker, and openStarted picks that
        // activity up.
        tile(picker, "paypal").performClick();
        GameTestSupport.Started page = openStarted(picker.activity);
        // loaded(page) is only the URL the WebView was told to load, so the test fetches the same
        // URL itself to check the page's text.
        assertTrue(get(loaded(page)).contains("60 Gems: 0.99 USD"));
        settle(page, "paid");
        endsInSuccess(game, picker, page);
    }

    @Test
    public void worldPayPaysThroughItsCardTile() throws Exception {
        GameActivity game = loggedIn();
        GameTestSupport.Started picker = picker(game);
        tile(picker, "visa").performClick();
        GameTestSupport.Started page = openStarted(picker.activity);
        assertTrue(get(loaded(page)).contains("WorldPay"));
        settle(page, "paid");
        endsInSuccess(game, picker, page);
    }

    @Test
    public void ebanxPaysInTheChosenCountryAndOpensOnItNextTime() throws Exception {
        GameActivity game = loggedIn();
        GameTestSupport.Started picker = picker(game);
        tile(picker, "Ebanx").performClick();
        GameTestSupport.Started page = openStarted(picker.activity);
        // Ebanx first opens on its country page, not on a pay page.
        assertEquals(SHOP + "Choosecountry2", loaded(page));
        ((EbanxHook) hook(page)).pay("{\"country\":\"BR\",\"countrycode\":\"BR\"}");
        // Choosing a country makes the page load the pay URL asynchronously, hence the polling
        // wait.
        String payUrl = awaitPayPage(page);
        assertTrue(get(payUrl).contains("BR"));
        settle(page, "paid");
        endsInSuccess(game, picker, page);

        // A second order in the same game: this time Ebanx opens on Choosecountry4, and init
        // answers with the country BR chosen above.
        picker = picker(game);
        tile(picker, "Ebanx").performClick();
        page = openStarted(picker.activity);
        assertEquals(SHOP + "Choosecountry4", loaded(page));
        ((EbanxHook) hook(page)).init("{\"callback\":\"onInit\"}");
        // init hands its answer to the named callback by loading a "javascript:onInit(...)" URL,
        // so the last loaded URL carries the answer.
        assertTrue(loaded(page).startsWith("javascript:onInit("));
        assertTrue(loaded(page).contains("\"country\":\"BR\""));
    }

    @Test
    public void codaPaysInTheChosenCountry() throws Exception {
        GameActivity game = loggedIn();
        GameTestSupport.Started picker = picker(game);
        tile(picker, "Coda").performClick();
        GameTestSupport.Started page = openStarted(picker.activity);
        // Coda's country page has its own route, Choosecountry3.
        assertEquals(SHOP + "Choosecountry3", loaded(page));
        ((CodaPayHook) hook(page)).pay("{\"country\":\"PH\",\"countrycode\":\"PH\"}");
        assertTrue(get(awaitPayPage(page)).contains("PH"));
        settle(page, "paid");
        endsInSuccess(game, picker, page);
    }

    @Test
    public void aliPayOverseaPaysWithTheChosenWallet() throws Exception {
        GameActivity game = loggedIn();
        GameTestSupport.Started picker = picker(game);
        tile(picker, "AliPayOversea").performClick();
        GameTestSupport.Started page = openStarted(picker.activity);
        // AliPay Oversea opens on a wallet chooser; its pay call carries the wallet (aliProduct)
        // and the currency instead of a country.
        assertEquals(SHOP + "aliChoosepayment", loaded(page));
        ((AliPayOverseaHook) hook(page)).pay("{\"aliProduct\":\"GCASH\",\"currencyType\":\"PHP\"}");
        assertTrue(get(awaitPayPage(page)).contains("GCASH"));
        settle(page, "paid");
        endsInSuccess(game, picker, page);
    }

    /** A success return the provider was not paid for, a failed one and a cancelled one. */
    @Test
    public void onlyAPaidOrderSucceedsAFailureIsShownAndTheRestCancels() throws Exception {
        GameActivity game = loggedIn();
        GameTestSupport.Started picker = picker(game);
        // WorldPay: back to the app on its success address without paying
        assertEquals("payment not confirmed", outcome(picker, "visa", "opensdk://worldpay.paid"));
        assertEquals("WorldPay Failed", outcome(picker, "visa", "failed"));
        assertEquals("cancel", outcome(picker, "visa", "cancelled"));
        // PayPal has no failure of its own: a declined payment is a cancel
        assertEquals("cancel", outcome(picker, "paypal", "failed"));
        assertEquals("Coda Pay Failed", outcome(picker, "Coda", "failed"));
        assertEquals("cancel", outcome(picker, "Coda", "cancelled"));
        assertEquals("AliPayOversea Failed", outcome(picker, "AliPayOversea", "failed"));
        // leaving a country page with its close button
        tile(picker, "Ebanx").performClick();
        GameTestSupport.Started page = openStarted(picker.activity);
        ((EbanxHook) hook(page)).close();
        assertEquals("cancel", result(picker, page));
    }

    /** Ebanx and AliPay Oversea both answer on the picker: each page's result reaches its own channel only. */
    @Test
    public void aWebPagesResultReachesOnlyItsOwnChannel() throws Exception {
        GameActivity game = loggedIn();
        GameTestSupport.Started picker = picker(game);
        assertEquals("Ebanx Failed", outcome(picker, "Ebanx", "failed"));
        // Counted after the Ebanx failure, so the AliPay failure must add exactly one toast; a
        // second toast would mean Ebanx also handled AliPay's result.
        int toasts = ShadowToast.shownToastCount();
        assertEquals("AliPayOversea Failed", outcome(picker, "AliPayOversea", "failed"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void anOrderTheServerRefusesShowsItsMessageOnThePicker() throws Exception {
        GameActivity game = loggedIn();
        GameTestSupport.Started picker = picker(game);
        tile(picker, "Ebanx").performClick();
        GameTestSupport.Started page = openStarted(picker.activity);
        ((EbanxHook) hook(page)).pay("{\"country\":\"FR\",\"countrycode\":\"FR\"}");
        // The refusal arrives asynchronously, so the test waits for the toast before reading it.
        awaitTrue(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("country not served: FR", toast());
    }

    /**
     * Each call places a new order and returns a fresh picker; the Ebanx test calls it again for
     * its second order.
     */
    private static GameTestSupport.Started picker(GameActivity game) throws Exception {
        game.call("pay", ORDER);
        return openStarted(game);
    }

    /**
     * Pays with a channel's tile, ending on its pay page with the given result (or navigating
     * straight to an app-scheme address), and tells how the picker took it: its toast, or cancel.
     */
    private static String outcome(GameTestSupport.Started picker, String label, String result) throws Exception {
        // Once the page is settled, the picker stays open, so outcome can be called several times
        // on one picker.
        tile(picker, label).performClick();
        GameTestSupport.Started page = openStarted(picker.activity);
        // Country and wallet pages need a pay call before they reach the pay page; pages with none
        // of these three hooks (PayPal, WorldPay) are expected to load the pay page straight away.
        if (hook(page) instanceof CodaPayHook) {
            ((CodaPayHook) hook(page)).pay("{\"country\":\"ID\"}");
        } else if (hook(page) instanceof AliPayOverseaHook) {
            ((AliPayOverseaHook) hook(page)).pay("{\"aliProduct\":\"DANA\"}");
        } else if (hook(page) instanceof EbanxHook) {
            ((EbanxHook) hook(page)).pay("{\"country\":\"BR\"}");
        }
        // This also ensures the last loaded URL holds the "order=" that settle reads.
        awaitPayPage(page);
        if (result.startsWith("opensdk:")) {
            // App-scheme addresses bypass the server and go straight to the client's navigation
            // check, as a link tap would.
            webView(page).getWebViewClient().shouldOverrideUrlLoading(webView(page), result);
        } else {
            settle(page, result);
        }
        return result(picker, page);
    }

    private static String result(GameTestSupport.Started picker, GameTestSupport.Started page) throws Exception {
        assertTrue(page.activity.isFinishing());
        // Taken before the result is returned, so only a toast caused by this result counts.
        int toasts = ShadowToast.shownToastCount();
        page.returnResultTo(picker.activity);
        View loading = picker.activity.findViewById(PayTest.id(picker, "loading"));
        // The picker answers either with a toast or by hiding its loading view; a hidden loading
        // view with no toast means cancel.
        awaitTrue(() -> ShadowToast.shownToastCount() > toasts || loading.getVisibility() == View.GONE);
        // After a failure or a cancel the picker must stay open so the user can try another
        // channel.
        assertFalse(picker.activity.isFinishing());
        // Returns "no answer" if neither a new toast nor a hidden loading view is seen.
        return ShadowToast.shownToastCount() > toasts ? toast()
                : loading.getVisibility() == View.GONE ? "cancel" : "no answer";
    }

    private static void endsInSuccess(GameActivity game, GameTestSupport.Started picker,
                                      GameTestSupport.Started page) throws Exception {
        assertTrue(page.activity.isFinishing());
        page.returnResultTo(picker.activity);
        // On success the picker finishes by itself; only then is its result passed to the game.
        awaitTrue(picker.activity::isFinishing);
        picker.returnResultTo(game);
        // The game's paySuccess message is expected to contain "SO".
        assertTrue(await("paySuccess").contains("SO"));
    }

    /** What the pay page's buttons do: tell the provider, then go where it answers. */
    private static void settle(GameTestSupport.Started page, String result) throws Exception {
        // The order is everything after the first "order=" (6 characters); for
        // ".../webpay/pay?order=A1" it is "A1".
        String order = loaded(page).substring(loaded(page).indexOf("order=") + 6);
        HttpURLConnection post = (HttpURLConnection) new URL(StandInServer.BASE + "/webpay/pay").openConnection();
        // Asking for output switches the HttpURLConnection from GET to POST, with the form body
        // written below.
        post.setDoOutput(true);
        post.getOutputStream().write(("order=" + order + "&result=" + result).getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request; the server answers with JSON whose "redirect"
        // field names the next address.
        String redirect = JsonParser.parseString(read(post.getInputStream())).getAsJsonObject().get("redirect").getAsString();
        // The redirect goes to the client's navigation check, as if the page had navigated there
        // after the button press.
        webView(page).getWebViewClient().shouldOverrideUrlLoading(webView(page), redirect);
    }

    private static String awaitPayPage(GameTestSupport.Started page) throws Exception {
        // Polls the last loaded URL until the page has moved on to the pay address.
        awaitTrue(() -> loaded(page).contains("/webpay/pay?order="));
        return loaded(page);
    }

    private static String get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) throws Exception {
        // try-with-resources on the parameter closes the stream even when reading fails.
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebView webView(GameTestSupport.Started page) {
        // Assumes the page activity puts its WebView as the first child of the content view.
        return (WebView) ((ViewGroup) page.activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String loaded(GameTestSupport.Started page) {
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        // An empty string instead of null lets contains and startsWith checks fail quietly before
        // anything has loaded.
        return url == null ? "" : url;
    }

    private static Object hook(GameTestSupport.Started page) {
        // The object the page added under the name "Android"; callers cast it to the channel's
        // hook class.
        return shadowOf(webView(page)).getJavascriptInterface("Android");
    }

    private static String toast() {
        // The toast uses a custom view, so its text is read from the TextView with id
        // "login_hint", looked up by name in the app's package.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(view.getResources().getIdentifier("login_hint", "id",
                view.getContext().getPackageName()))).getText().toString();
    }
}
