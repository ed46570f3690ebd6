/*
 * Gives the game one object for startup, login, account switching, the user centre and payment.
 * Each method passes its arguments unchanged to OpenSDKInst, and outcomes come back through the
 * callback given, where there is one. switchAccount takes no callback.
 */
package com.fenmetix.libopensdk

import android.app.Activity
import com.fenmetix.libopensdk.model.GameRoleInfo
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.OpenSDKPayInfo
import com.fenmetix.libopensdk.model.OpenSDKUserInfo
import com.fenmetix.libopensdk.model.StartConfig
import com.fenmetix.libopensdk.repository.UserRepository

/**
 * Entry point for the game side; each call goes to OpenSDKInst.
 */
object OpenSDK {

    /**
     * Stored accounts. Set by OpenSDKWrapper.onCreate; reading it earlier throws.
     */
    lateinit var userRepository: UserRepository

    fun start(activity: Activity, config: StartConfig, openSDKCallback: OpenSDKCallback<String?>) {
        // Starting is carried out by fetchConfig, which receives the game's StartConfig together
        // with the callback.
        OpenSDKInst.fetchConfig(activity, config, openSDKCallback)
    }

    fun login(activity: Activity, openSDKCallback: OpenSDKCallback<OpenSDKUserInfo?>) {
        OpenSDKInst.login(activity, openSDKCallback)
    }

    fun switchAccount(activity: Activity) {
        OpenSDKInst.switchAccount(activity)
    }

    /**
     * page is passed through as given, along with the role info.
     */
    fun openUserCenter(activity: Activity, roleInfo: GameRoleInfo, page: String) {
        OpenSDKInst.userCenter(activity, roleInfo, page)
    }

    fun pay(activity: Activity, orderInfo: OpenSDKOrderInfo, openSDKCallback: OpenSDKCallback<OpenSDKPayInfo?>) {
        OpenSDKInst.pay(activity, orderInfo, openSDKCallback)
    }
}
