package com.fenmetix.opensdk.ui

/** PayPal's pay page (the order's sdkPayUrl). */
class PayPalActivity : WebPayActivity()
