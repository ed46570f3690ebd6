/*
 * Checks the SDK's tracking and push plugins against the Adjust, Facebook, SolarEngine, Firebase
 * and UnityPlayer classes on the test classpath. Those classes record what they are given in
 * public fields, which the tests read and reset. Adjust is started while the application is
 * created, before any test method runs, so its config can be checked before startGame. The game's
 * calls are made by name with a map of arguments, and the replies arrive as UnityPlayer.MESSAGES
 * entries of object name, method and payload. A Firebase message intent is resolved through the
 * manifest and run in the messaging service to check the notification it shows.
 */
package com.fenmetix.supersdk;

import static com.fenmetix.example.GameTestSupport.await;
import static com.fenmetix.example.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;
import com.fenmetix.example.GameActivity;
import com.fenmetix.libsupersdk.bus.BusProvider;
import com.fenmetix.libsupersdk.event.LoginSuccessEvent;
import com.fenmetix.standin.StandInServer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Adjust, Facebook, SolarEngine and Firebase plugins, driven by the example game's calls. */
@RunWith(RobolectricTestRunner.class)
public class TrackPluginsTest {
    /**
     * This is the SolarEngine singleton, shared by every test, which is why its lists are cleared
     * before each one.
     */
    private final SolarEngineManager solar = SolarEngineManager.getInstance();

    @Before
    public void clearStandIns() {
        // The recorded state is static or held by singletons, so it is reset before every test;
        // googleServices goes back to true because one test turns it off.
        Adjust.TRACKED.clear();
        solar.tracked.clear();
        solar.superProperties.clear();
        solar.googleServices = true;
        FacebookSdk.fullyInitialized = false;
        FacebookSdk.debugEnabled = false;
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void adjustStartedAtAppCreateFollowsTheGameAndTracksTheMappedEvent() throws Exception {
        // These values are read when the application starts; "exgame2adjst" has 12 characters, the
        // app-token length AdjustConfig.isValid accepts.
        assertEquals("exgame2adjst", Adjust.started.appToken);
        assertEquals("sandbox", Adjust.started.environment);
        GameActivity game = startGame();
        // startGame brings the activity to onResume, and the game passes that on to Adjust.
        assertTrue(Adjust.resumed);
        game.call("TrackPluginSubmit", Map.of("event_key", "purchase", "ad_revenue", "4.99",
                "ad_currency", "USD", "item", "gem_pack"));
        // Adjust.trackEvent keeps only tokens of exactly six characters, so "pu7k2a", mapped from
        // "purchase", is recorded.
        AdjustEvent event = Adjust.TRACKED.get(0);
        assertEquals("pu7k2a", event.eventToken);
        assertEquals(4.99, event.revenue, 0);
        assertEquals("USD", event.currency);
        // The extra key item travels as an Adjust callback parameter.
        assertEquals("gem_pack", event.callbackParameters.get("item"));
        // a name missing from event.json is not tracked
        game.call("TrackPluginSubmit", Map.of("event_key", "unknown_event"));
        // The size stays 1: the unmapped key adds nothing.
        assertEquals(1, Adjust.TRACKED.size());
        // Pausing the activity must reach Adjust.onPause, which clears resumed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        assertFalse(Adjust.resumed);
    }

    @Test
    public void adjustIsNotStartedWhenTheEnvironmentIsEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric serves the app's manifest meta-data from this package info, so an empty
        // adjustModel can be set before startup runs again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("adjustModel", "");
        // started is reset because startup already ran before this test; it stays null after
        // app.onCreate, which shows that the empty environment starts nothing.
        Adjust.started = null;
        app.onCreate();
        assertNull(Adjust.started);
    }

    @Test
    public void deviceIdsAnswerTheCallerNamedObject() throws Exception {
        GameActivity game = startGame();
        game.call("TrackPluginGetDeviceId", Map.of("UNITY_OBJ", "TrackObj", "UNITY_PLUGIN_CALLBACK", "OnIds"));
        JSONObject ids = new JSONObject(await("adjustId"));
        assertEquals(Adjust.getAdid(), ids.getString("adjustId"));
        // The Adjust class here answers null for the Google ad id, and that null reaches the game
        // as an empty string.
        assertEquals("", ids.getString("googleAdId"));
        // The reply goes to the object and method named by UNITY_OBJ and UNITY_PLUGIN_CALLBACK.
        String[] last = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertEquals("TrackObj", last[0]);
        assertEquals("OnIds", last[1]);
    }

    @Test
    public void trackStartStartsFacebookAndSolarEngineWhichTracksEventsAndRoleRegistration() throws Exception {
        GameActivity game = startGame();
        // before the start a created role is not reported
        game.call("submit", Map.of("ext", "CreateRole", "roleId", "r-0"));
        // Before TrackPluginStart, a CreateRole submit records nothing in SolarEngine.
        assertTrue(solar.tracked.isEmpty());

        game.call("TrackPluginStart", Map.of("TD_DistinctId", "d-1"));
        assertTrue(FacebookSdk.fullyInitialized);
        assertTrue(FacebookSdk.debugEnabled);
        assertNotNull(solar.config);
        assertTrue(solar.config.debugModel);
        // TD_DistinctId is copied into the te_distinct_id super property.
        assertEquals("d-1", solar.superProperties.get("te_distinct_id"));

        game.call("TrackPluginSubmit", Map.of("event_key", "level_up", "level", "3"));
        SECustomEventModel custom = (SECustomEventModel) solar.tracked.get(0);
        assertEquals("level_up", custom.eventName);
        // event_key becomes the event name, and the remaining keys become the properties, so only
        // level appears.
        assertEquals("{\"level\":\"3\"}", custom.customProperties.toString());

        game.call("submit", Map.of("ext", "CreateRole", "roleId", "r-7"));
        // After the start, CreateRole is tracked as a register event, and its roleId also becomes
        // te_account_id.
        SERegisterEventModel register = (SERegisterEventModel) solar.tracked.get(1);
        assertEquals("r-7", register.customProperties.getString("roleId"));
        assertEquals("r-7", solar.superProperties.get("te_account_id"));
    }

    @Test
    public void solarEngineStartsOnADeviceWithoutGoogleServices() throws Exception {
        // With Google services reported absent, TrackPluginStart still configures SolarEngine.
        solar.googleServices = false;
        GameActivity game = startGame();
        game.call("TrackPluginStart", Map.of("TD_DistinctId", "d-2"));
        assertNotNull(solar.config);
    }

    @Test
    public void firebaseTokenReachesTheGameAtLoginAndOnRequest() throws Exception {
        GameActivity game = startGame();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Posting a login success on the bus makes the plugin send the token to the game as an
        // extendSDK message whose data has ext_type FirebaseInfo.
        BusProvider.getInstance().post(new LoginSuccessEvent());
        JSONObject data = new JSONObject(await("extendSDK")).getJSONObject("data");
        assertEquals("FirebaseInfo", data.getString("ext_type"));
        assertEquals(token, data.getString("token"));

        game.call("FirebaseTokenGet", Map.of("UNITY_OBJ", "PushObj", "UNITY_PLUGIN_CALLBACK", "OnToken"));
        String[] last = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        // The array is wrapped in a List so that the contents are compared rather than the array
        // identity.
        assertEquals(List.of("PushObj", "OnToken", token), List.of(last));
    }

    @Test
    public void topicsAreSubscribedAndUnsubscribed() throws Exception {
        GameActivity game = startGame();
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // topicName may hold several comma-separated topics; subscribing "news,events" and then
        // dropping "news" leaves only events.
        game.call("FirebaseTopicSubscribe", Map.of("topicName", "news,events"));
        game.call("FirebaseTopicUnsubscribe", Map.of("topicName", "news"));
        assertEquals(java.util.Set.of("events"), messaging.topics);
    }

    @Test
    public void aReceivedMessageIsShownAsANotification() {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("gcm.notification.title", "Event").putExtra("gcm.notification.body", "Double gems today");
        // Android starts the service the manifest names for the message
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(push, 0);
        assertEquals("com.fenmetix.supersdk.service.MyFirebaseMessing", services.get(0).serviceInfo.name);
        // The service is created and then given the push intent with flags 0 and start id 1.
        Robolectric.buildService(com.fenmetix.supersdk.service.MyFirebaseMessing.class, push)
                .create().startCommand(0, 1);
        // The notification is looked up by id 110, and its title and text come from the
        // gcm.notification extras.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(110);
        assertEquals("Event", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double gems today", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("YUN_CHANG_V2", shown.getChannelId());
    }
}
