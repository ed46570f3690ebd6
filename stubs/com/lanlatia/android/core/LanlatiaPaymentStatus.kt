// Stand-in for the Lanlatia payment SDK's payment outcomes.
package com.lanlatia.android.core

sealed class LanlatiaPaymentStatus {
    object Success : LanlatiaPaymentStatus()
    class Failure(val exception: Throwable) : LanlatiaPaymentStatus()
    object Cancel : LanlatiaPaymentStatus()
    object InProgress : LanlatiaPaymentStatus()
}
