/*
 * Gives callers the current user and the device ID through a lazily created singleton; the device
 * ID needs OpenSDKInst.fetchConfig to have run.
 */
package com.fenmetix.libopensdk

import com.fenmetix.libopensdk.model.OpenSDKUserInfo
import com.fenmetix.libopensdk.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * SDK实例适配器，对外提供当前用户信息与设备ID
 */
class OpenSDKInstAdapter private constructor() {

    fun getUserInfo(): OpenSDKUserInfo? {
        return try {
            // Blocks the calling thread until the IO query returns; if no user is stored or any
            // exception occurs, the result is null.
            val user = runBlocking(Dispatchers.IO) {
                OpenSDK.userRepository.queryFirstUser()
            }
            user?.let {
                OpenSDKUserInfo(
                    it.openId,
                    it.token,
                    it.pageId?.actionName,
                    null,
                    it.isMobile
                )
            }
        } catch (e: Exception) {
            LogUtil.e("获取用户信息失败: ${e.message}")
            null
        }
    }

    fun getDeviceId(): String {
        return OpenSDKInst.deviceId()
    }

    companion object {
        @Volatile
        private var instance: OpenSDKInstAdapter? = null

        @JvmStatic
        fun instance(): OpenSDKInstAdapter {
            // The second check inside synchronized stops two threads that both saw null from each
            // creating an instance.
            return instance ?: synchronized(this) {
                instance ?: OpenSDKInstAdapter().also {
                    instance = it
                }
            }
        }
    }
}
