package com.fenmetix.opensdk.ui

import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.supersdk.ui.AliPayOverseaHook
import java.lang.ref.WeakReference

/** AliPayOversea: the product page, then the pay page of the order it creates. */
class AliPayOverseaActivity : CountryPayActivity(ApiType.ALIPAYOVERSEA) {
    override fun hook(): Any = AliPayOverseaHook(WeakReference(this))
}
