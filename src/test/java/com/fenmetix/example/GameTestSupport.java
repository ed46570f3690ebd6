package com.fenmetix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenmetix.libopensdk.bus.MainThreadBus;
import com.fenmetix.libopensdk.repository.InitConfigRepository;
import com.fenmetix.libopensdk.repository.SignInRepository;
import com.fenmetix.libopensdk.repository.UserRoomDatabase;
import com.fenmetix.libopensdk.service.login.OpenSDKLogin;
import com.fenmetix.libopensdk.service.pay.OpenSDKPay;
import com.fenmetix.libopensdk.util.OpenSDKUtil;
import com.fenmetix.libsupersdk.manager.DataManager;
import com.fenmetix.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the example game as the host does, with the buses emptied of an earlier test's plugins. */
public final class GameTestSupport {
    private GameTestSupport() {
    }

    public static GameActivity startGame() throws Exception {
        clear(com.fenmetix.libsupersdk.bus.BusProvider.getInstance());
        clear(com.fenmetix.libopensdk.bus.BusProvider.getInstance());
        // a new install: no stored accounts (the Room singleton is rebuilt), nobody logged in, no
        // init config or sign-in types read yet
        Field database = UserRoomDatabase.class.getDeclaredField("INSTANCE");
        database.setAccessible(true);
        database.set(null, null);
        DataManager.getInstance().setUserInfo(null);
        OpenSDKUtil.CAN_GUEST_LOGIN = true;
        Field signIns = SignInRepository.class.getDeclaredField("signIns");
        signIns.setAccessible(true);
        ((Map<?, ?>) signIns.get(SignInRepository.INSTANCE)).clear();
        Field initConfig = InitConfigRepository.class.getDeclaredField("initConfig");
        initConfig.setAccessible(true);
        initConfig.set(null, null);
        UnityPlayer.MESSAGES.clear();
        StandInServer.start().traceLogs.clear();
        return Robolectric.buildActivity(GameActivity.class).setup().get();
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
                Class<? extends Activity> type = Class.forName(
                        started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                return new Started(Robolectric.buildActivity(type, started.intent).setup(),
                        started.intent);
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
