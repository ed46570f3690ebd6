package com.fenmetix.libsupersdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory key data that plugins leave for the session (OPENSDK_UID, ry_gaid, ry_distinctid).
 */
public class DataHelper {
    private static final DataHelper INSTANCE = new DataHelper();

    private final Map<String, String> keyData = new HashMap<>();

    private DataHelper() {
    }

    public static DataHelper instance() {
        return INSTANCE;
    }

    public void setKeyData(String key, String value) {
        keyData.put(key, value);
    }
}
