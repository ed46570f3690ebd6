// Stands in for the SolarEngine analytics SDK's start configuration.
package com.reyun.solar.engine;

/**
 * Holds just a debug flag and an attribution listener, which nothing calls.
 */
public class SolarEngineConfig {
    public final boolean debugModel;
    public OnAttributionListener attributionListener;

    private SolarEngineConfig(boolean debugModel) {
        this.debugModel = debugModel;
    }

    public void setOnAttributionListener(OnAttributionListener listener) {
        attributionListener = listener;
    }

    public static class Builder {
        private boolean debugModel;

        public Builder isDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(debugModel);
        }
    }
}
