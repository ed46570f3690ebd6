// Stands in for the SolarEngine analytics SDK's custom event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * Only holds its values; track just appends it to tracked.
 */
public class SECustomEventModel {
    public final String eventName;
    public final JSONObject preProperties;
    public final JSONObject customProperties;

    public SECustomEventModel(String eventName, JSONObject preProperties, JSONObject customProperties) {
        this.eventName = eventName;
        this.preProperties = preProperties;
        this.customProperties = customProperties;
    }
}
