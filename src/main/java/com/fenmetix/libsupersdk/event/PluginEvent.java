package com.fenmetix.libsupersdk.event;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A game call addressed to plugins by type; every plugin gets it and acts on its own types.
 */
public class PluginEvent extends BaseEvent {
    private final String type;
    private final Map<String, String> params = new HashMap<>();

    public PluginEvent(String type, Map<String, String> params, Context context) {
        super(context);
        this.type = type;
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Returns null for a missing key.
     */
    public String getParams(String key) {
        return params.get(key);
    }
}
