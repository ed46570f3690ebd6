/*
 * Groups two compile-time PayPal string constants that can be used without an instance.
 */
package com.fenmetix.opensdk.paypal

class PayPalKeys {
    companion object {
        const val PLATFORM_VERSION = "1.0"
        const val SANDBOX = "SandBoxMode"
    }
}
