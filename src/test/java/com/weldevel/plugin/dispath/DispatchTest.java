/*
 * Checks DispatchUtils.TryFindResourceAndCopy. It looks for a resource in external storage under
 * Download/gameresource/<folder>/, copies it to a target path if its MD5 matches, and reports to
 * Unity as "<code>###<message>". For each of HUAWEI, OPPO, VIVO and XIAOMI, a good digest must
 * return 0, send "0###" and copy the bytes, while a wrong digest must fail and leave no file
 * behind. The failure text is "CopyTaskByFile" with code 102 for Huawei and "CopyTaskByResolver"
 * with -1 for the others. A missing Huawei file gives 101, and an unknown channel gives
 * "-1###channel Error".
 */
package com.weldevel.plugin.dispath;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.startGame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.fenmetix.example.GameActivity;
import com.fenmetix.standin.StandInServer;
import com.fenmetix.standin.StoreGameProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

/** The game's resource dispatch: a channel's pre-downloaded resource copied with its MD5 checked. */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void eachChannelCopiesTheDownloadedResourceAndAWrongMd5Fails() throws Exception {
        GameActivity game = startGame();
        // The channel folders live in external storage, so it is marked mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering the provider under its authority sends content-resolver calls to it; CALLS
        // is emptied so that the check at the end sees only this test's calls.
        Robolectric.setupContentProvider(StoreGameProvider.class, StoreGameProvider.AUTHORITY);
        StoreGameProvider.CALLS.clear();
        byte[] data = "level 3 textures".getBytes(StandardCharsets.UTF_8);
        // BigInteger with signum 1 reads the digest as positive, and %032X pads with the leading
        // zeros BigInteger drops, so a digest starting with byte 0x0F still begins with "0F".
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        File target = new File(game.getFilesDir(), "res");
        target.mkdirs();
        // Huawei's folder is fixed to its game's package; the others use the app's
        Map<String, String> folders = Map.of(DispatchUtils.HUAWEI, "com.weldevel.gqdfzz.huawei",
                DispatchUtils.OPPO, game.getPackageName(), DispatchUtils.VIVO, game.getPackageName(),
                DispatchUtils.XIAOMI, game.getPackageName());
        // Map.of gives no fixed iteration order, so nothing below may depend on which channel runs
        // first.
        for (Map.Entry<String, String> channel : folders.entrySet()) {
            String bundle = "bundle_" + channel.getKey();
            File from = new File(Environment.getExternalStorageDirectory(),
                    "Download/gameresource/" + channel.getValue() + "/" + bundle);
            from.getParentFile().mkdirs();
            Files.write(from.toPath(), data);

            // Messages are emptied so that the answer read next belongs to this copy.
            UnityPlayer.MESSAGES.clear();
            assertEquals(0, DispatchUtils.TryFindResourceAndCopy(game, channel.getKey(), bundle, md5, target.getPath()));
            // Only the code and separator are checked; the text after ### is not pinned.
            assertEquals("0###", await("###").substring(0, 4));
            assertArrayEquals(data, Files.readAllBytes(new File(target, bundle).toPath()));

            UnityPlayer.MESSAGES.clear();
            DispatchUtils.TryFindResourceAndCopy(game, channel.getKey(), bundle, "0".repeat(32), target.getPath());
            String fail = channel.getKey().equals(DispatchUtils.HUAWEI) ? "102###CopyTaskByFile fail" : "-1###CopyTaskByResolver fail";
            assertEquals(fail, await("###").trim());
            // The failed check leaves no copy behind, even though the good copy above had written
            // the same file.
            assertFalse(new File(target, bundle).exists());
        }
        DispatchUtils.NotifyDispatchOver(game, DispatchUtils.HUAWEI, true);
        // The provider sees two BEGIN/END pairs during the copies, then submitUpdateResult 0 from
        // NotifyDispatchOver.
        assertEquals(List.of("submitResAction BEGIN", "submitResAction END", "submitResAction BEGIN",
                "submitResAction END", "submitUpdateResult 0"), StoreGameProvider.CALLS);
        assertEquals("PlatformSDKCallBack", UnityPlayer.MESSAGES.get(0)[0]);
    }

    @Test
    public void aMissingResourceOrAnUnknownChannelFails() throws Exception {
        GameActivity game = startGame();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DispatchUtils.TryFindResourceAndCopy(game, DispatchUtils.HUAWEI, "absent", "00", game.getFilesDir().getPath());
        assertEquals("101###CopyTaskByFile fail", await("###").trim());
        UnityPlayer.MESSAGES.clear();
        // AND9999 matches none of the channels.
        DispatchUtils.TryFindResourceAndCopy(game, "AND9999", "absent", "00", game.getFilesDir().getPath());
        assertEquals("-1###channel Error", await("###"));
    }
}
