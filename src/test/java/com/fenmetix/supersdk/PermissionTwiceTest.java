/*
 * Drives the game's AndroidCheckPermissionTwice call under Robolectric. The test plays the user by
 * clicking buttons on the latest alert dialog, and plays the system by answering each permission
 * request as denied. The first test walks the whole chain: an explanation dialog, a first request
 * with code 100111, a denied-explanation dialog with the app label put into %s, a second request
 * with code 100222, a go-to-settings dialog, and then the app details settings screen. The second
 * test cancels the first dialog. Answers are JSON mapping the Android permission name to "0"
 * (PERMISSION_GRANTED) or "-1" (PERMISSION_DENIED).
 */
package com.fenmetix.supersdk;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.fenmetix.example.GameActivity;
import com.fenmetix.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** AndroidCheckPermissionTwice: explanation, request, denied tip, second request, settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTwiceTest {
    /**
     * These are the call's arguments; the %s in explainDeniedContent is filled with the app label,
     * which gives "Example Game needs the camera to scan codes." in the first test.
     */
    private static final Map<String, String> CAMERA = Map.of("permission", "CAMERA",
            "explainContent", "The camera scans codes.",
            "explainDeniedContent", "%s needs the camera to scan codes.",
            "explainGoSettingContent", "Allow the camera in settings.",
            "isNecessary", "true", "UNITY_OBJ", "PermObj", "UNITY_PLUGIN_CALLBACK", "OnPermission");

    @After
    public void stopServer() {
        // @After runs whether the test passed or failed, so the server is stopped after every
        // test.
        StandInServer.stop();
    }

    @Test
    public void deniedTwiceThenAllowedInSettingsAnswersGranted() throws Exception {
        GameActivity game = startGame();
        game.call("AndroidCheckPermissionTwice", CAMERA);
        assertEquals("The camera scans codes.", shadowOf(dialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        deny(game, 100111);
        assertEquals("Example Game needs the camera to scan codes.", shadowOf(dialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        deny(game, 100222);
        assertEquals("Allow the camera in settings.", shadowOf(dialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        // Robolectric does not open the settings screen; it only records the intent the game
        // started for a result, so the test can return a result for it.
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // the player allows the camera there and comes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // RESULT_CANCELED is what the settings screen hands back, so the granted answer that
        // follows comes from the permission granted just above and not from the result code.
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"android.permission.CAMERA\":\"0\"}", await("android.permission.CAMERA"));
    }

    @Test
    public void cancelledExplanationAnswersDenied() throws Exception {
        GameActivity game = startGame();
        game.call("AndroidCheckPermissionTwice", CAMERA);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("{\"android.permission.CAMERA\":\"-1\"}", await("android.permission.CAMERA"));
    }

    private static AlertDialog dialog() {
        // This is the most recently shown dialog, so each check reads whatever the game opened
        // last.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        // Idling the main looper runs the work posted by the click, such as the next request or
        // dialog, before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's answer to the game's last permission request: denied. */
    private static void deny(GameActivity game, int expectedCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(expectedCode, request.requestCode);
        // Robolectric does not answer permission requests itself, so the result is delivered by
        // hand; the one-entry array assumes that a single permission was asked.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
    }
}
