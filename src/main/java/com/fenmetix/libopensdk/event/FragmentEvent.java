package com.fenmetix.libopensdk.event;

import java.util.Map;

/**
 * Asks the login screen to show fragmentClass with the given arguments.
 */
public class FragmentEvent {
    @SuppressWarnings("rawtypes")
    public Class fragmentClass;
    public Map<String, String> data;
    public Map<String, Object> objData;
}
