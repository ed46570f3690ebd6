package com.fenmetix.libopensdk.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of a third-party login in bind mode, as string key/value pairs.
 */
public class BindEvent {
    private final Map<String, String> data = new HashMap<>();

    public void setData(String key, String value) {
        data.put(key, value);
    }

    public String getData(String key) {
        return data.get(key);
    }
}
