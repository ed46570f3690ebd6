// Stands in for the SolarEngine analytics SDK (com.reyun.solar.engine.SolarEngineManager): keeps its start and the events it is given.
package com.reyun.solar.engine;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SolarEngineManager {
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    public String preInitAppKey;
    /** The config of a successful initialize, else null. */
    public SolarEngineConfig config;
    public final Map<String, Object> superProperties = new ConcurrentHashMap<>();
    /** Every event model tracked, in order. */
    public final List<Object> tracked = new CopyOnWriteArrayList<>();
    private String distinctId;
    /** False for a device without Google services, whose preset properties lack _gaid. */
    public boolean googleServices = true;

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context, String appKey) {
        preInitAppKey = appKey;
        config = null;
        // The device's distinct id, made once per install.
        SharedPreferences prefs = context.getSharedPreferences("solar_engine_standin", Context.MODE_PRIVATE);
        distinctId = prefs.getString("distinct_id", null);
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", distinctId).apply();
        }
    }

    public void setSuperProperties(Context context, String key, Object value) {
        superProperties.put(key, value);
    }

    /** Code 0 when the key is the pre-initialised one, 1 otherwise. */
    public void initialize(Context context, String appKey, SolarEngineConfig config,
                           OnInitializationCallback callback) {
        boolean ok = appKey != null && !appKey.isEmpty() && appKey.equals(preInitAppKey);
        this.config = ok ? config : null;
        callback.onInitializationCompleted(ok ? 0 : 1);
    }

    /** _distinct_id of this install; _gaid empty, as Google's advertising id needs Play services (left out without them). */
    public JSONObject getPresetProperties() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("_distinct_id", distinctId == null ? "" : distinctId);
            if (googleServices) {
                properties.put("_gaid", "");
            }
        } catch (JSONException ignored) {
        }
        return properties;
    }

    public void track(com.reyun.solar.engine.infos.SECustomEventModel model) {
        tracked.add(model);
    }

    public void trackAppRegister(com.reyun.solar.engine.infos.SERegisterEventModel model) {
        tracked.add(model);
    }

    public void trackAppLogin(com.reyun.solar.engine.infos.SELoginEventModel model) {
        tracked.add(model);
    }

    public void trackOrder(com.reyun.solar.engine.infos.SEOrderEventModel model) {
        tracked.add(model);
    }

    public void trackPurchase(com.reyun.solar.engine.infos.SEPurchaseEventModel model) {
        tracked.add(model);
    }
}
