package com.fenmetix.example;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.awaitTrue;
import static com.fenmetix.example.GameTestSupport.openStarted;
import static com.fenmetix.example.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.fenmetix.libopensdk.OpenSDKInst;
import com.fenmetix.libopensdk.repository.InitConfigRepository;
import com.fenmetix.libopensdk.repository.SignInRepository;
import com.fenmetix.libopensdk.service.login.ui.MainLoginActivity;
import com.fenmetix.libopensdk.util.MultiLanguageUtils;
import com.fenmetix.libsupersdk.constants.ErrorAction;
import com.fenmetix.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The start: plugins created, game init, OpenSDK's init config on the first login, language. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void initReachesTheCreatedPluginAndTheGameGetsInitSuccess() throws Exception {
        GameActivity game = startGame();
        StandInServer server = StandInServer.start();
        game.call("init", Map.of());
        await("initSuccess");
        // the init analytics reach the stand-in's trace/traceLog
        awaitTrue(() -> !server.traceLogs.isEmpty());
        // awaitTrue returns without failing after 10 s, so this check is what fails if no log
        // arrived.
        assertFalse(server.traceLogs.isEmpty());
        assertTrue(server.traceLogs.get(0).contains("device_id"));
    }

    @Test
    public void initFailsWhenTheManifestLacksTheKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The key is emptied in the app's meta-data before the game is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("OPENSDK_PUBLIC_KEY", "");
        GameActivity game = startGame();
        game.call("init", Map.of());
        String message = await("initFail");
        // The error number appears in the message as text.
        assertTrue(message.contains(String.valueOf(ErrorAction.SDK_INIT_FAILED.errorNo)));
    }

    @Test
    public void firstLoginFetchesTheInitConfig() throws Exception {
        GameActivity game = startGame();
        game.call("init", Map.of());
        game.call("login", Map.of());
        // INIT_SUCCESS comes back on the main thread and the login screen opens
        assertTrue(openStarted(game).activity instanceof MainLoginActivity);
        // the answer's URLs point at the stand-in, and the sign-in types are filled from it
        assertTrue(InitConfigRepository.INSTANCE.getUserCenterConfig().getCenterUrl()
                .startsWith(StandInServer.BASE));
        // The sign-in types are filled from the init config answer.
        assertFalse(SignInRepository.INSTANCE.findAll().isEmpty());
        assertEquals("example_game", OpenSDKInst.INSTANCE.grantApp());
    }

    @Test
    public void loginWithTheServerDownFailsAsNetworkTimeOut() throws Exception {
        GameActivity game = startGame();
        // startGame started the server. With it stopped, the login is answered as NETWORK_TIME_OUT
        // along with the localized timeout text.
        StandInServer.stop();
        game.call("init", Map.of());
        game.call("login", Map.of());
        String message = await("loginFail");
        assertTrue(message.contains(String.valueOf(ErrorAction.NETWORK_TIME_OUT.errorNo)));
        assertTrue(message.contains(game.getString(com.fenmetix.libopensdk.base.R.string.opensdk_network_timeout)));
    }

    @Test
    public void loginWithAMalformedServerAddressFailsToo() throws Exception {
        // Set before startGame; the value is not a usable server address.
        GameTestSupport.setMeta("OPENSDK_BASEURL", "no server");
        GameActivity game = startGame();
        game.call("init", Map.of());
        game.call("login", Map.of());
        assertTrue(await("loginFail").contains(String.valueOf(ErrorAction.NETWORK_TIME_OUT.errorNo)));
    }

    @Test
    public void loginBeforeInitFailsWithoutACrash() throws Exception {
        GameActivity game = startGame();
        game.call("login", Map.of());
        // Without init, login fails with the same error number and does not throw.
        assertTrue(await("loginFail").contains(String.valueOf(ErrorAction.NETWORK_TIME_OUT.errorNo)));
    }

    @Test
    public void languageChangeIsSavedForTheSdk() throws Exception {
        GameActivity game = startGame();
        // The tag ja-JP is saved as language ja and country JP.
        game.call("LanguageChange", Map.of("language", "ja-JP"));
        assertEquals("ja", MultiLanguageUtils.getLanguageSetting(game));
        assertEquals("JP", MultiLanguageUtils.getCountrySetting(game));
        game.call("LanguageChange", Map.of("language", "xx-YY"));
        // An unknown tag such as xx-YY leaves the saved language at ja.
        assertEquals("ja", MultiLanguageUtils.getLanguageSetting(game));
    }
}
