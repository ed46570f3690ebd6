// Stands in for the SolarEngine analytics SDK's order event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * Holds its values unchecked; trackOrder just appends it to tracked.
 */
public class SEOrderEventModel {
    public final String orderId;
    public final double payAmount;
    public final String currency;
    public final String payType;
    public final String status;
    public final JSONObject customProperties;

    public SEOrderEventModel(String orderId, double payAmount, String currency, String payType,
                             String status, JSONObject customProperties) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.currency = currency;
        this.payType = payType;
        this.status = status;
        this.customProperties = customProperties;
    }
}
