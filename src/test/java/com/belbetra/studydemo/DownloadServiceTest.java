package com.belbetra.studydemo;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.fenmetix.example.GameActivity;
import com.fenmetix.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The game's background download: it binds the service and drives it as Unity's glue does. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Set only by the ServiceConnection in bind, and still null until the main looper delivers
     * onServiceConnected.
     */
    private DownloadTest service;

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Binds DownloadTest from the game and sets it up for the game, as the game's first calls do. */
    private DownloadTest bind(GameActivity game) {
        Intent intent = new Intent(game, DownloadTest.class);
        // Robolectric builds and creates the service, and its onBind binder is registered with the
        // shadow application, so bindService below hands back this binder and does not resolve
        // through the system.
        IBinder binder = Robolectric.buildService(DownloadTest.class, intent).create().get().onBind(intent);
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, DownloadTest.class), binder);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder bound) {
                service = ((DownloadTest.BinderInner) bound).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        game.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Robolectric delivers onServiceConnected on the main looper. Without this idle, the
        // service field would still be null and the SetContent call would throw a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        service.SetContent(game, intent, connection);
        return service;
    }

    /** The app's process as the system ranks it, in the foreground or not. */
    private static void rank(GameActivity game, int importance) {
        // The shadow ActivityManager then lists only this process, so a query of running app
        // processes sees just this entry at the given importance.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 0, null);
        app.importance = importance;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(app));
    }

    @Test
    public void aFileListLoadsWithProgressAndACompletionNotification() throws Exception {
        GameActivity game = startGame();
        // in the background, where the completion notification stays
        rank(game, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        DownloadTest download = bind(game);
        download.BeginDownloadFileList(StandInServer.BASE + "/download/files.txt", 0);
        // await runs the looper for up to 10 s and returns the first message that contains the
        // text.
        String done = await("ALL_COMPLETED");

        File dir = game.getExternalFilesDir(null);
        // The expected total is summed from the three files as written to disk. It must match the
        // number after ### in the message and both size counters.
        long loaded = new File(dir, "files.txt").length() + new File(dir, "notes.txt").length()
                + new File(dir, "pack.dat").length();
        assertEquals(32768, new File(dir, "pack.dat").length());
        assertEquals("ALL_COMPLETED###" + loaded, done);
        assertEquals(loaded, download.GetLoadedSize());
        assertEquals(loaded, download.GetLoadingSize());
        // A tolerance of zero, so the progress must be exactly 100.
        assertEquals(100f, download.GetTotalLoadedProgress(), 0f);
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted with id 1 must still show the final percentage.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("100%", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aListLoadedInTheForegroundLeavesNoNotification() throws Exception {
        GameActivity game = startGame();
        rank(game, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        bind(game).BeginDownloadFileList(StandInServer.BASE + "/download/files.txt", 0);
        await("ALL_COMPLETED");
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero active notifications after a foreground load.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void aMissingFileReportsItsError() throws Exception {
        GameActivity game = startGame();
        DownloadTest download = bind(game);
        download.AddDownloadTask(StandInServer.BASE + "/download/missing.bin", false);
        String error = await("FILE_ERROR");
        // The message is also the assertion text, so a failure shows what arrived instead.
        assertTrue(error, error.endsWith("/download/missing.bin HTTP 404"));
        // Nothing is counted as loaded for a file that failed.
        assertEquals(0, download.GetLoadedSize());
    }
}
