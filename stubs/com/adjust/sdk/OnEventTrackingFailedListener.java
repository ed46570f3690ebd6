// Stands in for the Adjust attribution SDK's tracking-failure listener (v4 API).
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEventFailure eventFailure);
}
