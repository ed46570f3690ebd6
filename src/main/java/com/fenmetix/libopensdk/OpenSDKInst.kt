/*
 * Holds the SDK's process-wide configuration and forwards login, account switching, payment and
 * user-center requests to their handlers. fetchConfig must run first: it builds the AppConfig from
 * the StartConfig and device data, marks the object as initialised, then calls the init endpoint
 * on a worker thread and reports the result to the caller on the main thread. The accessor
 * functions read the stored AppConfig, so calling any of them before fetchConfig throws, because
 * the lateinit field is still unset. Login and payment go through the single OpenSDKLogin and
 * OpenSDKPay instances created with the object.
 */
package com.fenmetix.libopensdk

import android.app.Activity
import com.fenmetix.libopensdk.api.InitHandler
import com.fenmetix.libopensdk.architecture.domain.executor.impl.ThreadExecutor
import com.fenmetix.libopensdk.architecture.network.ApiClient
import com.fenmetix.libopensdk.architecture.network.ConnectApi
import com.fenmetix.libopensdk.architecture.network.NetError
import com.fenmetix.libopensdk.architecture.threading.MainThreadImpl
import com.fenmetix.libopensdk.base.R
import com.fenmetix.libopensdk.bus.Navigator
import com.fenmetix.libopensdk.constant.DataKeys
import com.fenmetix.libopensdk.constant.ResultCode
import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.model.ApiError
import com.fenmetix.libopensdk.model.AppConfig
import com.fenmetix.libopensdk.model.GameRoleInfo
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.OpenSDKPayInfo
import com.fenmetix.libopensdk.model.OpenSDKUserInfo
import com.fenmetix.libopensdk.model.StartConfig
import com.fenmetix.libopensdk.repository.InitConfig
import com.fenmetix.libopensdk.repository.InitConfigRepository
import com.fenmetix.libopensdk.service.login.OpenSDKLogin
import com.fenmetix.libopensdk.service.pay.OpenSDKPay
import com.fenmetix.libopensdk.util.LocaleUtil
import com.fenmetix.libopensdk.util.OpenSDKUtil

object OpenSDKInst {

    private lateinit var appConfig: AppConfig

    /**
     * Set by fetchConfig as soon as appConfig is assigned, before the init request finishes;
     * updateLanguage checks it so that it never reads the unset lateinit field.
     */
    private var isInit = false

    private val openSDKLogin = OpenSDKLogin()
    private val openSDKPay = OpenSDKPay()

    fun fetchConfig(
        activity: Activity,
        config: StartConfig,
        openSDKCallback: OpenSDKCallback<String?>
    ) {
        val appConfig = AppConfig(
            grantApp = config.grantApp,
            channel = config.channel,
            publicKey = config.publicKey,
        )
        // An empty url keeps the baseUrl that AppConfig starts with.
        if (config.url.isNotEmpty()) {
            appConfig.baseUrl = config.url
        }
        appConfig.language = LocaleUtil.getDefaultLocale(activity)
        appConfig.deviceId = OpenSDKUtil.getDeviceId(activity)
        appConfig.deviceModel = OpenSDKUtil.getDeviceModel(activity)
        this.appConfig = appConfig
        isInit = true
        // The request runs on the executor's thread, and both outcomes are posted back through
        // MainThreadImpl so that openSDKCallback runs on the main thread.
        ThreadExecutor.getInstance().post {
            ApiClient().doGet(
                "open/sdk/init",
                emptyMap(),
                object : ConnectApi.Callback<InitConfig> {
                    override fun onSuccess(result: InitConfig?) {
                        // The received config, which may be null, is saved before success is
                        // reported, so code that reacts to INIT_SUCCESS can already read it.
                        InitConfigRepository.setInitConfig(activity, result)
                        MainThreadImpl.getInstance().post {
                            openSDKCallback("", ResultCode.INIT_SUCCESS, "init success")
                        }
                    }

                    override fun onFail(error: ApiError) {
                        MainThreadImpl.getInstance().post {
                            val errMsg =
                                if (error.errorCode == NetError.NETWORK_ERROR) {
                                    activity.getString(R.string.opensdk_network_timeout)
                                } else {
                                    error.errorMsg
                                }
                            openSDKCallback.invoke("", ResultCode.INIT_FAIL, errMsg)
                        }
                    }
                },
                InitHandler()
            )
        }
    }

    fun login(
        activity: Activity,
        openSDKCallback: OpenSDKCallback<OpenSDKUserInfo?>
    ) {
        openSDKLogin.login(activity, openSDKCallback)
    }

    fun switchAccount(activity: Activity) {
        openSDKLogin.switchAccount(activity)
    }

    fun pay(
        activity: Activity,
        orderInfo: OpenSDKOrderInfo,
        openSDKCallback: OpenSDKCallback<OpenSDKPayInfo?>
    ) {
        openSDKPay.pay(activity, orderInfo, openSDKCallback)
    }

    fun userCenter(
        activity: Activity,
        roleInfo: GameRoleInfo,
        page: String,
    ) {
        // Nothing is opened here directly; the page type, the requested page and the role are
        // broadcast together as a navigation event.
        Navigator.buildEvent()
            .context(activity)
            .pageId(UIPageType.USER_CENTER)
            .withStr(DataKeys.User.USER_CENTER_PAGE, page)
            .withAny(DataKeys.User.ROLE_INFO, roleInfo)
            .broadcast()
    }

    fun grantApp(): String = appConfig.grantApp

    fun channel(): String = appConfig.channel

    fun baseUrl(): String = appConfig.baseUrl

    fun publicKey(): String = appConfig.publicKey

    fun config(): AppConfig = appConfig

    fun deviceId(): String = appConfig.deviceId

    fun deviceModel(): String = appConfig.deviceModel

    fun updateLanguage(language: String) {
        // Before fetchConfig has run, the new language is dropped rather than stored for later.
        if (!isInit) {
            return
        }
        appConfig.language = language
    }

}
