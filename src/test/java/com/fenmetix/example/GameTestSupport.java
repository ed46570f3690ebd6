package com.fenmetix.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.libopensdk.bus.MainThreadBus;
import com.fenmetix.libopensdk.repository.InitConfigRepository;
import com.fenmetix.libopensdk.repository.SignInRepository;
import com.fenmetix.libopensdk.repository.UserRoomDatabase;
import com.fenmetix.libopensdk.model.PayUITypeInfo;
import com.fenmetix.libopensdk.repository.PayTypeInfoRepository;
import com.fenmetix.libopensdk.repository.PayUITypeInfoRepository;
import com.fenmetix.libopensdk.service.login.OpenSDKLogin;
import com.fenmetix.libopensdk.service.pay.OpenSDKPay;
import com.fenmetix.libopensdk.util.OpenSDKUtil;
import com.fenmetix.libsupersdk.manager.DataManager;
import com.fenmetix.opensdk.playgames.PlayGamesCache;
import com.fenmetix.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Starts the example game as the host does, with the buses emptied of an earlier test's plugins. */
public final class GameTestSupport {
    private GameTestSupport() {
    }

    public static GameActivity startGame() throws Exception {
        newInstall();
        UnityPlayer.MESSAGES.clear();
        StandInServer.start().traceLogs.clear();
        // a screen that is started must be declared, as on a device, where the system's screens
        // answer a permission request and open the app's settings
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        ResolveInfo systemScreen = new ResolveInfo();
        systemScreen.activityInfo = new ActivityInfo();
        for (Intent intent : new Intent[]{app.getPackageManager().buildRequestPermissionsIntent(
                new String[]{Manifest.permission.POST_NOTIFICATIONS}), new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.getPackageName(), null))}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, systemScreen);
        }
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Drops what an earlier test left in the process's singletons, as on a new install. */
    public static void newInstall() throws Exception {
        clear(com.fenmetix.libsupersdk.bus.BusProvider.getInstance());
        clear(com.fenmetix.libopensdk.bus.BusProvider.getInstance());
        // a new install: no stored accounts (the Room singleton is rebuilt), nobody logged in, no
        // init config or sign-in types read yet
        Field database = UserRoomDatabase.class.getDeclaredField("INSTANCE");
        database.setAccessible(true);
        database.set(null, null);
        DataManager.getInstance().setUserInfo(null);
        // the Play Games mapping store is bound to the app of the test that first used it
        Field playGames = PlayGamesCache.class.getDeclaredField("sp");
        playGames.setAccessible(true);
        playGames.set(null, null);
        OpenSDKUtil.CAN_GUEST_LOGIN = true;
        Field signIns = SignInRepository.class.getDeclaredField("signIns");
        signIns.setAccessible(true);
        ((Map<?, ?>) signIns.get(SignInRepository.INSTANCE)).clear();
        Field initConfig = InitConfigRepository.class.getDeclaredField("initConfig");
        initConfig.setAccessible(true);
        initConfig.set(null, null);
        // the pay channel lists live as long as the process and only grow
        for (Class<?> repository : new Class<?>[]{PayTypeInfoRepository.class, PayUITypeInfoRepository.class}) {
            for (Field field : repository.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    ((Map<?, ?>) field.get(null)).clear();
                }
            }
        }
    }

    /** The game after init and login, once the login screen opened (OpenSDK then has its pay channels). */
    public static GameActivity loggedIn() throws Exception {
        GameActivity game = startGame();
        game.call("init", Map.of());
        game.call("login", Map.of());
        // system screens started before the login screen (a permission request) are passed over
        awaitTrue(() -> {
            ShadowActivity.IntentForResult next = shadowOf(game).peekNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null) {
                shadowOf(game).getNextStartedActivityForResult();
            }
            return next != null && next.intent.getComponent() != null;
        });
        shadowOf(game).getNextStartedActivityForResult();
        return game;
    }

    /** Sets a meta-data value of the app (the example game's settings). */
    public static void setMeta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** The pay picker's tile of a pay label: the tiles are the labels of enabled platforms, in order. */
    public static View tile(Started picker, String label) {
        List<String> shown = PayUITypeInfoRepository.INSTANCE.findAll().stream().map(PayUITypeInfo::getPayUIType)
                .filter(type -> PayUITypeInfoRepository.INSTANCE.findPayTypeInfoById(type) != null)
                .collect(Collectors.toList());
        RecyclerView tiles = picker.activity.findViewById(picker.activity.getResources()
                .getIdentifier("pay_page", "id", picker.activity.getPackageName()));
        tiles.scrollToPosition(shown.indexOf(label));
        shadowOf(Looper.getMainLooper()).idle();
        return tiles.findViewHolderForAdapterPosition(shown.indexOf(label)).itemView;
    }

    /** An activity that another one started for a result, built and shown as Android would. */
    public static final class Started {
        public final Activity activity;
        public final Intent intent;
        private final ActivityController<? extends Activity> controller;

        Started(ActivityController<? extends Activity> controller, Intent intent) {
            this.controller = controller;
            this.activity = controller.get();
            this.intent = intent;
        }

        /** The app's activity that this intent started, built and shown as Android would. */
        static Started of(Intent intent) throws ClassNotFoundException {
            return new Started(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup(), intent);
        }

        /** This activity recreated, as after a configuration change such as a rotation. */
        public Started recreated() {
            return new Started(controller.recreate(), intent);
        }

        /** Hands the result this activity set back to the one that started it, destroying it once finished. */
        public void returnResultTo(Activity from) {
            ShadowActivity shadow = shadowOf(activity);
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
            shadowOf(from).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    /**
     * Builds the next activity of this app that `from` started for a result (system screens such as
     * a permission request are passed over), waiting while background work comes back (5 s at
     * most); null when it started none.
     */
    public static Started openStarted(Activity from) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
            if (started == null) {
                Thread.sleep(50);
            } else if (started.intent.getComponent() != null) {
                return Started.of(started.intent);
            }
        }
        return null;
    }

    /** The messages the game received through UnitySendMessage, as their text. */
    public static List<String> messages() {
        List<String> texts = new ArrayList<>();
        for (String[] message : UnityPlayer.MESSAGES) {
            texts.add(message[2]);
        }
        return texts;
    }

    /** Runs the main looper until a message containing the text reaches the game (10 s at most). */
    public static String await(String text) throws InterruptedException {
        awaitTrue(() -> messages().stream().anyMatch(m -> m.contains(text)));
        return messages().stream().filter(m -> m.contains(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no message with " + text + " in " + messages()));
    }

    /** Runs the main looper while background work comes back, until the condition holds (10 s at most). */
    public static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void clear(MainThreadBus bus) throws Exception {
        Field handlers = MainThreadBus.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        // OpenSDK's own login and pay objects live as long as the process
        ((Map<?, ?>) handlers.get(bus)).keySet().removeIf(o -> !(o instanceof OpenSDKLogin || o instanceof OpenSDKPay));
    }
}
