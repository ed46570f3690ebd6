/*
 * Holds the sandbox-mode key and platform version string for AliPayOversea.
 */
package com.fenmetix.opensdk.paypal

class AliPayOverseaKeys {
    companion object{
        const val SANDBOX: String = "SandBoxMode"
        const val PLATFORM_VERSION: String = "1.0"
    }
}
