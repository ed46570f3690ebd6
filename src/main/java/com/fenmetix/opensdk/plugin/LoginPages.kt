package com.fenmetix.opensdk.plugin

import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.event.NavigatorEvent
import com.fenmetix.libopensdk.event.SignalTower
import com.fenmetix.opensdk.bind.ui.BindEmailFragment
import com.fenmetix.opensdk.emailcode.ui.EmailFragment
import com.fenmetix.opensdk.ui.GuestLoginFragment
import com.fenmetix.opensdk.ui.OtherLoginFragment
import com.fenmetix.opensdk.ui.QuickLoginFragmentKotlin
import com.fenmetix.opensdk.ui.SuperQuickLoginFragment

/**
 * Plugin (created by BusProvider.initPlugin) that maps the login pages to their fragments: ALL,
 * GUEST, EMAIL_CODE and BIND_EMAIL through SignalTowers; QUICK opens the page that logs in at once
 * when isSuperLogin is "true", else the page of the stored accounts.
 */
class LoginPages {
    init {
        // The towers register themselves on the bus, which keeps them.
        SignalTower<OtherLoginFragment>().apply { clazz = OtherLoginFragment::class.java; pageId = UIPageType.ALL }
        SignalTower<GuestLoginFragment>().apply { clazz = GuestLoginFragment::class.java; pageId = UIPageType.GUEST }
        SignalTower<EmailFragment>().apply { clazz = EmailFragment::class.java; pageId = UIPageType.EMAIL_CODE }
        SignalTower<BindEmailFragment>().apply { clazz = BindEmailFragment::class.java; pageId = UIPageType.BIND_EMAIL }
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun quick(event: NavigatorEvent) {
        if (event.pageId != UIPageType.QUICK) return
        val superLogin = event.strMap?.get("isSuperLogin").toBoolean()
        NavigatorEvent.Builder(event)
            .fragment(if (superLogin) SuperQuickLoginFragment::class.java else QuickLoginFragmentKotlin::class.java)
            .route()
    }
}
