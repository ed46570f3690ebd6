package com.fenmetix.opensdk.plugin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.fenmetix.libopensdk.bus.BusProvider
import com.fenmetix.libopensdk.bus.Subscribe
import com.fenmetix.libopensdk.constant.DataKeys
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.event.NavigatorEvent
import com.fenmetix.libopensdk.model.GameRoleInfo
import com.fenmetix.libopensdk.repository.InitConfigRepository
import com.fenmetix.libopensdk.service.login.OpenSDKLogin
import com.fenmetix.opensdk.ui.UserCenterActivity

/**
 * Plugin (created by BusProvider.initPlugin) that opens the USER_CENTER page: UserCenterActivity
 * with the init config's centre URL (the page asked for as its "page" parameter) and the game role.
 * It is started with the login request code, so its results reach OpenSDKLogin.
 */
class UserCenter {
    init {
        BusProvider.getInstance().register(this)
    }

    @Subscribe
    fun open(event: NavigatorEvent) {
        if (event.pageId != UIPageType.USER_CENTER) return
        val activity = event.context as? Activity ?: return
        val centerUrl = InitConfigRepository.getUserCenterConfig()?.centerUrl
        val page = event.strMap?.get(DataKeys.User.USER_CENTER_PAGE)
        val url = if (centerUrl.isNullOrEmpty() || page.isNullOrEmpty()) centerUrl
            else Uri.parse(centerUrl).buildUpon().appendQueryParameter(DataKeys.User.PAGE, page).toString()
        val intent = Intent(activity, UserCenterActivity::class.java)
            .putExtra(UserCenterActivity.URL, url)
            .putExtra(DataKeys.User.ROLE_INFO, event.objMap?.get(DataKeys.User.ROLE_INFO) as? GameRoleInfo)
        activity.startActivityForResult(intent, OpenSDKLogin.REQUEST_CODE)
    }
}
