package com.fenmetix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenmetix.standin.LoginRoutes;
import com.fenmetix.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the example game under Robolectric with the stand-in server, makes the game calls given
 * in -Dgame.calls (";"-separated, each "name" or "name:key=value,key=value"), plays the screens
 * they open, prints every message that reaches the game and saves a PNG of the screen that shows
 * (target/game-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRun {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        // stand-in settings a run may give: -Dstandin.autoGuest=true (a first login logs a guest in
        // at once), -Dstandin.notice=<text> (the login notice), -Dstandin.verifyError=<error_no>
        StandInServer.firstLoginAutoGuest = Boolean.getBoolean("standin.autoGuest");
        LoginRoutes.directNotice = System.getProperty("standin.notice");
        LoginRoutes.nextVerifyError = Integer.getInteger("standin.verifyError", 0);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        LinkedHashMap<GameTestSupport.Started, Activity> screens = new LinkedHashMap<>();
        Activity top = game;
        for (String call : System.getProperty("game.calls", "init;login").split(";")) {
            String[] parts = call.trim().split(":", 2);
            Map<String, String> params = new HashMap<>();
            if (parts.length > 1) {
                for (String pair : parts[1].split(",")) {
                    String[] kv = pair.split("=", 2);
                    params.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
            }
            System.out.println("[game] call " + parts[0] + " " + params);
            if (parts[0].equals("tap")) {
                // the player taps a view of the screen or dialog that shows: tap:id=<view id name>
                shown(top).findViewById(top.getResources().getIdentifier(params.get("id"), "id",
                        top.getPackageName())).performClick();
            } else {
                game.call(parts[0], params);
            }
            settle(3000);
            // a game call's screen is the game's; a tap's, the tapped screen's
            top = play(game, screens, parts[0].equals("tap") ? null : game);
        }
        System.out.println("[game] messages received: " + UnityPlayer.MESSAGES.size());
        View screen = shown(top);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/game-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StandInServer.stop();
    }

    /**
     * Opens each screen of the app that was started (system screens are passed over), the first by
     * `from` when given, the others by the screen on top, and hands a finished screen's result to
     * the one that started it, as Android would; returns the screen on top.
     */
    static Activity play(GameActivity game, LinkedHashMap<GameTestSupport.Started, Activity> screens, Activity from)
            throws Exception {
        while (true) {
            List<GameTestSupport.Started> open = new ArrayList<>(screens.keySet());
            GameTestSupport.Started last = open.isEmpty() ? null : open.get(open.size() - 1);
            Activity top = last == null ? game : last.activity;
            if (last != null && top.isFinishing()) {
                last.returnResultTo(screens.remove(last));
            } else {
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                if (next == null) {
                    return top;
                }
                if (next.intent.getComponent() == null) {
                    continue;
                }
                System.out.println("[game] screen " + next.intent.getComponent().getClassName());
                screens.put(GameTestSupport.Started.of(next.intent), from != null ? from : top);
                from = null;
            }
            settle(1000);
        }
    }

    /** The view that shows: a dialog over the top screen, else that screen. */
    static View shown(Activity top) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : top.getWindow()).getDecorView();
    }

    /** Runs the main looper while background requests come back, for up to the given time. */
    static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
