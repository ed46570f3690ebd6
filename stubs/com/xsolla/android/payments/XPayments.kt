// Stand-in for the Xsolla payments library: builds the checkout intent for an access token and reads
// the status the checkout answered with.
package com.xsolla.android.payments

import android.content.Context
import android.content.Intent
import com.xsolla.android.payments.data.AccessToken

class XPayments private constructor() {

    enum class Status { COMPLETED, CANCELLED, UNKNOWN }

    data class Result(val status: Status) {
        companion object {
            /** UNKNOWN when the checkout gave no status (or no result at all). */
            @JvmStatic
            fun fromResultIntent(intent: Intent?): Result {
                val name = intent?.getStringExtra(CheckoutActivity.STATUS)
                return Result(Status.values().find { it.name == name } ?: Status.UNKNOWN)
            }
        }
    }

    class IntentBuilder internal constructor(private val context: Context) {
        private var token: AccessToken? = null

        fun accessToken(token: AccessToken) = apply { this.token = token }

        /** The stand-in service has no sandbox of its own. */
        fun isSandbox(sandbox: Boolean) = this

        fun build(): Intent = Intent(context, CheckoutActivity::class.java)
            .putExtra(CheckoutActivity.TOKEN, token?.token)
    }

    companion object {
        @JvmStatic
        fun createIntentBuilder(context: Context) = IntentBuilder(context)
    }
}
