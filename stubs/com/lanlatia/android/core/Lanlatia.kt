// Stand-in for the Lanlatia payment SDK's setup and its result listener.
package com.lanlatia.android.core

import android.app.Application

class Lanlatia private constructor() {

    interface PaymentResultListener {
        fun onCompleted(status: LanlatiaPaymentStatus)
    }

    companion object {
        /** Null until initialize. */
        @Volatile
        internal var configuration: LanlatiaConfiguration? = null

        @JvmStatic
        fun initialize(application: Application, configuration: LanlatiaConfiguration) {
            this.configuration = configuration
            PaymentIntentProviderRepository.initialize(application)
        }
    }
}
