// Stand-in for the Lanlatia payment SDK's redirect component: its provider for the configuration.
package com.lanlatia.android.redirect

import com.lanlatia.android.core.PaymentComponentProvider

class RedirectComponent private constructor() {
    companion object {
        @JvmField
        val PROVIDER: PaymentComponentProvider = object : PaymentComponentProvider {
            override val method = "redirect"
        }
    }
}
