package com.fenmetix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenmetix.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the example game under Robolectric with the stand-in server, makes the game calls given
 * in -Dgame.calls (";"-separated, each "name" or "name:key=value,key=value"), prints every
 * message that reaches the game and saves a PNG of the screen that shows (target/game-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRun {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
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
            game.call(parts[0], params);
            settle(3000);
        }
        System.out.println("[game] messages received: " + UnityPlayer.MESSAGES.size());
        // the screen that shows: the last activity started (the SDK's), else the game's
        Activity top = game;
        for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                continue; // a system screen (permission request, settings)
            }
            System.out.println("[game] screen " + next.getComponent().getClassName());
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            settle(1000);
        }
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/game-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StandInServer.stop();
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
