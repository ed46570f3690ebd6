// Stands in for the Adjust attribution SDK (v4 API, com.adjust.sdk.Adjust): keeps locally what it is given.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    /** The config Adjust was started with; null until a valid one is given to onCreate. */
    public static AdjustConfig started;
    /** Whether the app is in the foreground as Adjust was told (onResume/onPause). */
    public static boolean resumed;
    /** The events tracked since the start, in order. */
    public static final List<AdjustEvent> TRACKED = new CopyOnWriteArrayList<>();

    private static String adid;

    /** Starts the SDK; a config with a malformed app token or environment is refused. */
    public static void onCreate(AdjustConfig config) {
        if (!config.isValid()) {
            return;
        }
        started = config;
        // The device id the Adjust backend would assign, made once per install.
        SharedPreferences prefs = config.context.getSharedPreferences("adjust_standin", Context.MODE_PRIVATE);
        adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    /** Before the start the event is dropped; an event with a malformed token fails. */
    public static void trackEvent(AdjustEvent event) {
        if (started == null) {
            return;
        }
        if (event.eventToken == null || event.eventToken.length() != 6) {
            if (started.failedListener != null) {
                started.failedListener.onFinishedEventTrackingFailed(new AdjustEventFailure(event.eventToken));
            }
            return;
        }
        TRACKED.add(event);
        if (started.succeededListener != null) {
            started.succeededListener.onFinishedEventTrackingSucceeded(new AdjustEventSuccess(event.eventToken));
        }
    }

    /** The Fire OS advertising id of the device, null on other devices. */
    public static String getAmazonAdId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    }

    public static String getAdid() {
        return started == null ? null : adid;
    }

    /** Google's advertising id needs Play services, which this host lacks: null, on the main thread. */
    public static void getGoogleAdId(Context context, final OnDeviceIdsRead listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGoogleAdIdRead(null));
    }
}
