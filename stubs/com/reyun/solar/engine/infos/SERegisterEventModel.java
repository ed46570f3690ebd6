// Stands in for the SolarEngine analytics SDK's registration event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * Only holds its values; trackAppRegister just appends it.
 */
public class SERegisterEventModel {
    public final String registerType;
    public final String registerStatus;
    public final JSONObject customProperties;

    public SERegisterEventModel(String registerType, String registerStatus, JSONObject customProperties) {
        this.registerType = registerType;
        this.registerStatus = registerStatus;
        this.customProperties = customProperties;
    }
}
