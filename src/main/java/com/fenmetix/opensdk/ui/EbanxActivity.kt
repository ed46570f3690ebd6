package com.fenmetix.opensdk.ui

import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.supersdk.ui.EbanxHook
import java.lang.ref.WeakReference

/** Ebanx: the country page, then the pay page of the order it creates. */
class EbanxActivity : CountryPayActivity(ApiType.EBANX) {
    override fun hook(): Any = EbanxHook(WeakReference(this))
}
