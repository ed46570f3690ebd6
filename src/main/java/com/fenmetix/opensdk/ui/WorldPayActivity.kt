package com.fenmetix.opensdk.ui

/** WorldPay's pay page (the order's payUrl). */
class WorldPayActivity : WebPayActivity()
