// Stands in for the Adjust attribution SDK's tracking-success listener (v4 API).
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess);
}
