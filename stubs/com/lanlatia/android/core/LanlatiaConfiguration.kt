// Stand-in for the Lanlatia payment SDK's configuration: environment, logging and payment methods.
package com.lanlatia.android.core

class LanlatiaConfiguration private constructor(
    val environment: Environment,
    val providers: List<PaymentComponentProvider>,
) {
    class Builder {
        private var environment = Environment.PRODUCTION
        private var providers: List<PaymentComponentProvider> = emptyList()

        /** The stand-in logs nothing. */
        fun enableLogging(enable: Boolean) = this

        fun setEnvironment(environment: Environment) = apply { this.environment = environment }

        fun setSupportComponentProviders(providers: List<PaymentComponentProvider>) = apply { this.providers = providers }

        fun build() = LanlatiaConfiguration(environment, providers)
    }
}
