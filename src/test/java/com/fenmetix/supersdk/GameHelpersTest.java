/*
 * Tests the helpers the game calls through GameActivity.call. answer() clears
 * UnityPlayer.MESSAGES, makes the call and awaits the first message with an "action", then returns
 * its "data". The screen is fixed at 800x400 dp, landscape, mdpi, so dp equal px and an 80 px
 * cutout is 80/800 = 0.1000 of the width. Notch tests either inject a display cutout into the
 * window's insets controller or set the static SDK_INT to 27 to reach the model list path. They
 * restore SDK_INT to 35 in finally, because the field outlives the test.
 */
package com.fenmetix.supersdk;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.messages;
import static com.fenmetix.example.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenmetix.example.GameActivity;
import com.fenmetix.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

/** The helpers the game calls directly: notch data, splash, web-view helpers, picture download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class GameHelpersTest {

    /**
     * Stops the server after every test, failed ones included.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void notchDataFromTheDisplayCutoutInBothLandscapes() throws Exception {
        GameActivity game = startGame();
        // An 80 px cutout on the left edge; 80 of 800 px gives the 0.1000 below.
        reportCutout(game, 80, 0);
        // Orientation "0" is answered as landscapeLeft and "8" as landscapeRight.
        JSONObject left = new JSONObject(answer(game, "notchData", Map.of("orientation", "0")));
        assertEquals("true", left.getString("isNotch"));
        assertEquals("landscapeLeft", left.getString("orientation"));
        assertEquals("0.1000", left.getJSONObject("notchScreen").getString("left"));
        assertEquals("0.0000", left.getJSONObject("notchScreen").getString("right"));
        // turned over: the host reports the cutout on the right
        reportCutout(game, 0, 80);
        JSONObject right = new JSONObject(answer(game, "notchData", Map.of("orientation", "8")));
        assertEquals("landscapeRight", right.getString("orientation"));
        assertEquals("0.1000", right.getJSONObject("notchScreen").getString("right"));
        assertEquals("0.0000", right.getJSONObject("notchScreen").getString("left"));
    }

    @Test
    public void notchRatiosHaveADotWhereTheLocaleUsesAComma() throws Exception {
        GameActivity game = startGame();
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma, yet the ratio must keep a dot; the old
        // default is restored in finally so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            reportCutout(game, 80, 0);
            JSONObject left = new JSONObject(answer(game, "notchData", Map.of("orientation", "0")));
            assertEquals("0.1000", left.getJSONObject("notchScreen").getString("left"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void notchDataFromTheRemoteListBeforeAndroidP() throws Exception {
        GameActivity game = startGame();
        // 27 is below Android P (28), where the DisplayCutout path used above does not apply, so
        // the notch has to come from the list.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            // A model the list is expected to hold with a left notch that comes to 0.1000.
            ShadowBuild.setModel("Example Notch N1");
            JSONObject left = new JSONObject(answer(game, "notchData", Map.of("orientation", "0")));
            assertEquals("true", left.getString("isNotch"));
            assertEquals("0.1000", left.getJSONObject("notchScreen").getString("left"));
            // orientation 8 turns the listed insets over: left becomes right
            JSONObject right = new JSONObject(answer(game, "notchData", Map.of("orientation", "8")));
            assertEquals("landscapeRight", right.getString("orientation"));
            assertEquals("0.1000", right.getJSONObject("notchScreen").getString("right"));
            assertEquals("0.0000", right.getJSONObject("notchScreen").getString("left"));

            // the list is matched ignoring case: one answer, with the notch
            ShadowBuild.setModel("EXAMPLE NOTCH N1");
            assertEquals("true", new JSONObject(answer(game, "notchData", Map.of("orientation", "0"))).getString("isNotch"));
            // answer() cleared the messages, so exactly one message means the call was answered
            // once.
            assertEquals(1, messages().size());
            ShadowBuild.setModel("Plain Phone");
            // A model missing from the list gets only isNotch false, with no orientation or
            // ratios.
            assertEquals("{\"isNotch\":\"false\"}", answer(game, "notchData", Map.of("orientation", "0")));
        } finally {
            // Restores 35, the SDK level the other tests run at.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void anOppoNotchThatTheListLacksIsAnsweredAsNoNotch() throws Exception {
        GameActivity game = startGame();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            ShadowBuild.setBrand("OPPO");
            ShadowBuild.setModel("Plain Phone");
            // The brand and feature report a notch, but with the model missing from the list the
            // answer is still no notch.
            shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            assertEquals("{\"isNotch\":\"false\"}", answer(game, "notchData", Map.of("orientation", "0")));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void splashShowsTheFirstAssetImageFullScreen() throws Exception {
        GameActivity game = startGame();
        assertEquals("2", answer(game, "splash", Map.of()));
        ViewGroup content = game.findViewById(android.R.id.content);
        // The last child of the content view is drawn on top, so it is the image shown first.
        ImageView first = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(ImageView.ScaleType.FIT_XY, first.getScaleType());
        // supersdk_splash_1.png, the red one, is on top of the stack
        assertEquals(0xffcc3333, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0));
        int flags = game.getWindow().getDecorView().getSystemUiVisibility();
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The mask only requires these three flags to be set; other bits may be set too.
        assertEquals(immersive, flags & immersive);
        // Short-edges mode lets the splash extend into the cutout area in landscape.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void webViewSizeSignedUrlAndKeyboard() throws Exception {
        GameActivity game = startGame();
        // Fractions scale the 800x400 screen: 0.5*800 = 400 and 0.8*400 = 320; whole numbers such
        // as 600,300 come back unchanged.
        assertEquals("400,320", answer(game, "webViewSize", Map.of("size", "0.5,0.8")));
        assertEquals("600,300", answer(game, "webViewSize", Map.of("size", "600,300")));

        String url = answer(game, "webUrl", Map.of("url", "http://127.0.0.1/page?lang=en", "role_id", "r1"));
        // The page URL already has a query, so d is added with "&".
        assertTrue(url, url.startsWith("http://127.0.0.1/page?lang=en&d="));
        // d is URL-safe Base64 of a JSON object; +3 skips "&d=".
        String d = url.substring(url.indexOf("&d=") + 3);
        JSONObject page = new JSONObject(new String(Base64.getUrlDecoder().decode(d), StandardCharsets.UTF_8));
        assertEquals("ANDROID", page.getString("platform"));
        assertEquals("example_game", page.getString("game_id"));
        assertEquals("example_channel", page.getString("channel_id"));
        assertEquals("r1", page.getString("role_id"));
        // Only the form of sign is checked, 32 lowercase hex characters, not its value.
        assertTrue(page.getString("sign").matches("[0-9a-f]{32}"));

        game.call("watchKeyboard", Map.of());
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setHeight(150);
        // Shrinking the display height from 400 to 150 is answered as keyboardShow with "400,250",
        // the width and the 400 - 150 difference.
        assertEquals("400,250", layoutAndAnswer(game, "keyboardShow"));
        display.setHeight(400);
        // Restoring the height is answered as keyboardHide with the same numbers.
        assertEquals("400,250", layoutAndAnswer(game, "keyboardHide"));
    }

    @Test
    public void pictureDownloadSavesTheBitmapOrFails() throws Exception {
        GameActivity game = startGame();
        // The query asks the server for a 12x7 picture; the answer is the saved path and the size,
        // separated by a space.
        String saved = answer(game, "sharePicture",
                Map.of("url", StandInServer.BASE + "/share/picture.png?w=12&h=7&rgb=33aa55"));
        String path = saved.split(" ")[0];
        assertEquals(new File(game.getExternalFilesDir("share"), "webshare.png").getAbsolutePath(), path);
        assertEquals("12x7", saved.split(" ")[1]);
        answer(game, "sharePicture", Map.of("url", StandInServer.BASE + "/share/missing.png"));
        // answer() cleared the messages before this call, so the first message is the failure
        // report.
        assertTrue(messages().get(0).contains("\"sharePictureFailed\""));
    }

    /** The data of the game's first answer to one helper call. */
    private static String answer(GameActivity game, String name, Map<String, String> params) throws Exception {
        // Cleared first so the await matches this call's answer and not one left from an earlier
        // call.
        UnityPlayer.MESSAGES.clear();
        game.call(name, params);
        return new JSONObject(await("\"action\"")).getString("data");
    }

    private static String layoutAndAnswer(GameActivity game, String action) throws Exception {
        UnityPlayer.MESSAGES.clear();
        // Keyboard answers come from a layout pass, so one is requested after the display height
        // changes.
        game.getWindow().getDecorView().requestLayout();
        return new JSONObject(await("\"action\":\"" + action + "\"")).getString("data");
    }

    /**
     * The host reports a display cutout on the left or right edge (px) to the window, as the window
     * manager does on a notched phone (Robolectric's own window session reports none).
     */
    private static void reportCutout(GameActivity game, int left, int right) {
        InsetsController controller = game.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        // Copies the window's current insets state so only the cutout changes.
        InsetsState state = new InsetsState(controller.getState(), true);
        // The bounding rect is 100 px tall (y 150 to 250) on whichever edge is non-zero; the right
        // one is measured from the 800 px width.
        state.setDisplayCutout(new DisplayCutout(Insets.of(left, 0, right, 0),
                left > 0 ? new Rect(0, 150, left, 250) : null, null,
                right > 0 ? new Rect(800 - right, 150, 800, 250) : null, null));
        controller.onStateChanged(state);
        // Runs the main looper so the views see the new insets before the game is asked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
