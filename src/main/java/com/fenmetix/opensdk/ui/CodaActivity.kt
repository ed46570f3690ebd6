package com.fenmetix.opensdk.ui

import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.supersdk.ui.CodaPayHook
import java.lang.ref.WeakReference

/** Coda: the country page, then the pay page of the order it creates. */
class CodaActivity : CountryPayActivity(ApiType.CODA) {
    override fun hook(): Any = CodaPayHook(WeakReference(this))
}
