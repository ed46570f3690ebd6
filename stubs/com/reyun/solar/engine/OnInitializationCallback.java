// Stands in for the SolarEngine analytics SDK's start callback (0 = started).
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
