/*
 * Holds the key names for the SolarEngine track app key and debug-mode setting.
 */
package com.fenmetix.supersdk.config

object AndSolarEngineOverseaConfig {
    const val TRACK_APP_KEY = "SOLAR_TRACK_APP_KEY"
    const val TRACK_DEBUG_MODE = "SOLAR_TRACK_DEBUG_MODE"
}
