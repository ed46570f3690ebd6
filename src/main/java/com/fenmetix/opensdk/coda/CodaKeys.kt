package com.fenmetix.opensdk.coda

class CodaKeys {
    companion object {
        /**
         * Matches the LanlatiaKeys value and MyCard's fixed "1.0".
         */
        const val SANDBOX = "SandBoxMode"
        const val PLATFORM_VERSION = "1.0"
    }
}
