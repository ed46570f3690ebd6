// Stands in for the Adjust attribution SDK's device-id callback (v4 API).
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
