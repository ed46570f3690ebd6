package com.fenmetix.libopensdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A server answer's data values by key (the base of the email-code models).
 */
public class AResData {
    private final Map<String, Object> data = new HashMap<>();

    public Object getData(String key) {
        return data.get(key);
    }

    public void setData(String key, Object value) {
        data.put(key, value);
    }
}
