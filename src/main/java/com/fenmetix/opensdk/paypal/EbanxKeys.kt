/*
 * Holds the sandbox-mode key and platform version string for Ebanx.
 */
package com.fenmetix.opensdk.paypal

class EbanxKeys {
    companion object{
        const val SANDBOX: String = "SandBoxMode"
        const val PLATFORM_VERSION: String = "1.0"
    }
}
