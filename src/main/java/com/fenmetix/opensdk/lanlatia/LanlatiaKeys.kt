/*
 * Shared string constants for Lanlatia payments: the sandbox flag key, a platform version, an API
 * version, and three payment status names.
 */
package com.fenmetix.opensdk.lanlatia

class LanlatiaKeys {
    companion object {
        const val SANDBOX = "SandBoxMode"
        const val PLATFORM_VERSION = "1.0"
        const val API_VERSION = "2024-06-14"
        const val STATUS_REQUIRES_CAPTURE = "REQUIRES_CAPTURE"
        const val STATUS_SUCCEEDED = "SUCCEEDED"
        const val STATUS_REQUIRES_PAYMENT_METHOD = "REQUIRES_PAYMENT_METHOD"
    }
}
