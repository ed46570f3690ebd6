// Stands in for the Adjust attribution SDK's tracking-failure report (v4 API).
package com.adjust.sdk;

public class AdjustEventFailure {
    public final String eventToken;

    AdjustEventFailure(String eventToken) {
        this.eventToken = eventToken;
    }
}
