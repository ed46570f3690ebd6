package com.fenmetix.libsupersdk.event;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Common shape of the SuperSDK bus events: the game's context, string data and object data.
 * Handlers are chosen by the concrete event class.
 */
public class BaseEvent {
    private Context context;
    private final Map<String, String> data = new HashMap<>();
    private final Map<String, Object> objData = new HashMap<>();

    public BaseEvent() {
    }

    public BaseEvent(Context context) {
        this.context = context;
    }

    public BaseEvent(Context context, Map<String, String> data) {
        this.context = context;
        if (data != null) {
            this.data.putAll(data);
        }
    }

    public Context getContext() {
        return context;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Returns null for a missing key.
     */
    public String getData(String key) {
        return data.get(key);
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }

    public Object getObjData(String key) {
        return objData.get(key);
    }

    public void setObjData(String key, Object value) {
        objData.put(key, value);
    }
}
