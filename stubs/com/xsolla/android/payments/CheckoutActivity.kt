// Stand-in for the Xsolla payments library's checkout screen: the player's checkout of the token at
// the stand-in Xsolla service. Paid answers COMPLETED, a cancel CANCELLED; a declined payment or a
// token the service does not know ends with no status.
package com.xsolla.android.payments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fenmetix.standin.PayServices

class CheckoutActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ticket = PayServices.checkout("Xsolla", intent.getStringExtra(TOKEN), null)
        when (ticket?.outcome) {
            PayServices.Answer.PAID -> setResult(RESULT_OK, Intent().putExtra(STATUS, XPayments.Status.COMPLETED.name))
            PayServices.Answer.CANCEL -> setResult(RESULT_CANCELED, Intent().putExtra(STATUS, XPayments.Status.CANCELLED.name))
            else -> setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        const val TOKEN = "token"
        const val STATUS = "status"
    }
}
