// Stands in for the Adjust attribution SDK's tracking-success report (v4 API).
package com.adjust.sdk;

public class AdjustEventSuccess {
    public final String eventToken;

    AdjustEventSuccess(String eventToken) {
        this.eventToken = eventToken;
    }
}
