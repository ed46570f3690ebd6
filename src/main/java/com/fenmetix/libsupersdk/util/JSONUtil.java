package com.fenmetix.libsupersdk.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONUtil {
    public static String mapToJsonStr(Map<String, String> map) {
        return mapToJson(map).toString();
    }

    /**
     * A JSONObject, so that put into another map it nests as an object, not as text.
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        return new JSONObject(map);
    }

    public static String objMapToJsonStr(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /**
     * Top-level values as text; nested objects and arrays become their JSON text.
     */
    public static Map<String, String> getMapFromJSONObj(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
