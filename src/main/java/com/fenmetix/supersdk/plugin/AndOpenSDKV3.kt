/*
 * Connects the super SDK's event bus to the OpenSDK library: each @Subscribe method handles one
 * event type and calls OpenSDK, OpenSDKWrapper, SDKUtil or the game callbacks in turn. CreateEvent
 * must arrive first, because it stores the Activity that almost every other handler uses. Init
 * only checks manifest metadata and reports success; OpenSDK itself is started on the first login,
 * which then logs in, verifies the user with the server and reports through UserSDKCallback. Pay
 * creates a server order before calling OpenSDK.pay, using the stored userInfo's openId. A
 * separate permission flow shows an explanation dialog, may request the permission twice and then
 * offers the settings screen, and sends a JSON result to the Unity object named in the triggering
 * PluginEvent.
 */
package com.fenmetix.supersdk.plugin

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.text.TextUtils

import androidx.core.app.ActivityCompat

import com.fenmetix.libopensdk.OpenSDK
import com.fenmetix.libopensdk.OpenSDKWrapper
import com.fenmetix.libopensdk.constant.ResultCode
import com.fenmetix.libopensdk.constant.TrackEventType
import com.fenmetix.libopensdk.model.GameRoleInfo
import com.fenmetix.libopensdk.model.OpenSDKOrderInfo
import com.fenmetix.libopensdk.model.OpenSDKUserInfo
import com.fenmetix.libopensdk.model.StartConfig
import com.fenmetix.libopensdk.util.AnalyticsTrackUtil
import com.fenmetix.libopensdk.util.LogUtil
import com.fenmetix.libopensdk.util.MultiLanguageUtils
import com.fenmetix.library.permission.PermissionHandle
import com.fenmetix.libsupersdk.asdk.PaySDKCallback
import com.fenmetix.libsupersdk.asdk.UserSDKCallback
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.bus.Subscribe
import com.fenmetix.libsupersdk.constants.ErrorAction
import com.fenmetix.libsupersdk.event.ActivityResultEvent
import com.fenmetix.libsupersdk.event.CreateEvent
import com.fenmetix.libsupersdk.event.DestroyEvent
import com.fenmetix.libsupersdk.event.EnterPlatformEvent
import com.fenmetix.libsupersdk.event.ExtendEvent
import com.fenmetix.libsupersdk.event.InitEvent
import com.fenmetix.libsupersdk.event.LoginEvent
import com.fenmetix.libsupersdk.event.PauseEvent
import com.fenmetix.libsupersdk.event.PayEvent
import com.fenmetix.libsupersdk.event.PluginEvent
import com.fenmetix.libsupersdk.event.RealNameAlertEvent
import com.fenmetix.libsupersdk.event.RequestPermissionsResultEvent
import com.fenmetix.libsupersdk.event.RestartEvent
import com.fenmetix.libsupersdk.event.ResumeEvent
import com.fenmetix.libsupersdk.event.StartEvent
import com.fenmetix.libsupersdk.event.StopEvent
import com.fenmetix.libsupersdk.event.SubmitDataEvent
import com.fenmetix.libsupersdk.event.SwitchAccountEvent
import com.fenmetix.libsupersdk.manager.DataManager
import com.fenmetix.libsupersdk.model.AppUserInfo
import com.fenmetix.libsupersdk.model.ErrorInfo
import com.fenmetix.libsupersdk.model.PayInfo
import com.fenmetix.libsupersdk.model.UserInfo
import com.fenmetix.libsupersdk.sdk.BindGuestInfo
import com.fenmetix.libsupersdk.sdk.LocaleUtil
import com.fenmetix.libsupersdk.sdk.SDKConfig
import com.fenmetix.libsupersdk.sdk.TipsDialogUtil
import com.fenmetix.libsupersdk.ui.UIManager
import com.fenmetix.libsupersdk.util.AndroidUtil
import com.fenmetix.libsupersdk.util.JSONUtil
import com.fenmetix.libsupersdk.util.SDKUtil
import com.fenmetix.supersdk.SuperSDKMessager
import com.fenmetix.supersdk.andopensdk.R

import java.util.Arrays
import java.util.HashMap
import org.json.JSONObject

class AndOpenSDKV3 {
    // region event bus

    init {
        // Registration happens only when the instance is built on the main looper; built on
        // another thread, the object gets no bus events at all.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BusProvider.getInstance().register(this)
        }
    }

    /**
     * Filled by init from manifest metadata; start passes it on through orEmpty, so a missing
     * value becomes "".
     */
    private var baseUrl: String? = null
    /**
     * Manifest currency from init, used by getPayInfo only when the order carries no currency of
     * its own.
     */
    private var currency: String? = null
    /**
     * Set true only in the INIT_SUCCESS branch of OpenSDK.start, so later LoginEvents skip start
     * and go straight to openSDKLogin.
     */
    private var isInitSuccessful = false
    /**
     * Last user from login or a successful bind, set to null on LOGOUT; its openId goes into every
     * order built by getPayInfo.
     */
    private var userInfo: OpenSDKUserInfo? = null
    /**
     * Set only by onCreate; any handler that runs before a CreateEvent throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: Activity


    @Subscribe
    fun onCreate(event: CreateEvent) {
        // The cast requires the event context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = event.context as Activity
        val application = mActivity.application
        // Analytics is switched on and initialized here, before the report calls made in init,
        // login and pay.
        AnalyticsTrackUtil.switchOn(true)
        AnalyticsTrackUtil.init(mActivity)
        // OpenSDKWrapper.onCreate is skipped when the activity has no application.
        if (application != null) {
            OpenSDKWrapper.onCreate(application)
        }
    }

    @Subscribe
    fun init(event: InitEvent) {
        // Only appId, channel and publicKey are required; debug, currency and base URL may be
        // missing.
        val appId = AndroidUtil.getAppMetaData(mActivity, SDKConfig.OPENSDK_APP_ID)
        val channel = AndroidUtil.getAppMetaData(mActivity, SDKConfig.OPENSDK_CHANNEL)
        val publicKey = AndroidUtil.getAppMetaData(mActivity, SDKConfig.OPENSDK_PUBLIC_KEY)
        val debugStr = AndroidUtil.getAppMetaData(mActivity, SDKConfig.OPENSDK_DEBUG)
        currency = AndroidUtil.getAppMetaData(mActivity, SDKConfig.OPENSDK_CURRENTCY)
        baseUrl = AndroidUtil.getAppMetaData(mActivity, SDKConfig.OPENSDK_BASEURL)
        // 有一个为空，则初始化失败
        if (appId.isNullOrEmpty() || channel.isNullOrEmpty() || publicKey.isNullOrEmpty()) {
            UserSDKCallback.getInstance().initFail(
                ErrorInfo(
                    ErrorAction.SDK_INIT_FAILED,
                    "请检查manifest参数配置"
                )
            )
            // Returning here skips the debug setup, the analytics reports and initSuccess, so the
            // game sees only initFail.
            return
        }

        // 调用OpenSDK的地方设置debug状态，主要是判断是否开启OpenSDK的日志
        LogUtil.setDebug(debugStr.toBoolean())
        // 根据超级sdk的debug状态判断是否开启OpenSDK的日志开关
        if (com.fenmetix.libsupersdk.util.LogUtil.isDebug()) {
            // The super SDK debug flag can only turn OpenSDK logging on. Metadata "true" (any
            // case) enables it too; null or any other text leaves it off unless this flag is set.
            LogUtil.setDebug(true)
        }
        // 忽略READ_PHONE_STATE权限的申请
        PermissionHandle.ignorePermissionRequest(
            mActivity,
            arrayOf(Manifest.permission.READ_PHONE_STATE)
        )
        // The super app id is set before the active and init reports are sent.
        AnalyticsTrackUtil.setSuperAppId(DataManager.getInstance().getAppId())
        AnalyticsTrackUtil.reportActive()
        AnalyticsTrackUtil.reportLogin(TrackEventType.supersdk_init_success)
        // Success is reported even though OpenSDK.start has not run yet; OpenSDK startup happens
        // on the first login.
        UserSDKCallback.getInstance().initSuccess()
    }

    @Subscribe
    fun login(event: LoginEvent) {
        // After one successful start, every later login calls openSDKLogin directly without
        // restarting OpenSDK.
        if (isInitSuccessful) {
            openSDKLogin()
        } else {
            // 所需参数：appId、渠道、公钥
            val appId = AndroidUtil.getAppMetaData(mActivity, SDKConfig.OPENSDK_APP_ID)
            // The metadata is read again here rather than kept from init; init has already checked
            // that these values are not empty.
            val channel = AndroidUtil.getAppMetaData(mActivity, SDKConfig.OPENSDK_CHANNEL)
            val publicKey = AndroidUtil.getAppMetaData(mActivity, SDKConfig.OPENSDK_PUBLIC_KEY)

            // 通过StartConfig对象传入参数
            val startConfig = StartConfig(appId, channel, publicKey, baseUrl.orEmpty())
            // 初始化期间显示loading
            UIManager.getInstance().showLoadingDialog()
            // The loading dialog shown above stays open until the start callback runs.
            AnalyticsTrackUtil.reportLogin(TrackEventType.opensdk_init_start)
            // The loading dialog is dismissed for every result code, including codes the when
            // below ignores.
            OpenSDK.start(
                mActivity,
                startConfig
            ) { _, code, message ->
                // 初始化完成后取消loading
                UIManager.getInstance().dismissLoadingDialog()
                when (code) {
                    // The flag is set before openSDKLogin, so a LoginEvent that arrives afterwards
                    // does not start OpenSDK a second time.
                    ResultCode.INIT_SUCCESS -> {
                        AnalyticsTrackUtil.reportLogin(TrackEventType.opensdk_init_success)
                        isInitSuccessful = true
                        openSDKLogin()
                    }
                    // isInitSuccessful stays false, so the next LoginEvent calls OpenSDK.start
                    // again. The game receives NETWORK_TIME_OUT together with OpenSDK's own
                    // message.
                    ResultCode.INIT_FAIL -> {
                        AnalyticsTrackUtil.reportLogin(
                            TrackEventType.opensdk_init_failed,
                            ErrorAction.SDK_LOGIN_FAILED.toString(),
                            message
                        )
                        UserSDKCallback.getInstance()
                            .loginFail(ErrorInfo(ErrorAction.NETWORK_TIME_OUT, message))
                        com.fenmetix.libsupersdk.util.LogUtil.d(message)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The callback passed to OpenSDK.login handles more than the login result: it also handles
     * LOGOUT and the three native bind codes, and ignores all other codes.
     */
    private fun openSDKLogin() {
        AnalyticsTrackUtil.reportLogin(TrackEventType.opensdk_login)
        // 调用OpenSDK的登录接口
        OpenSDK.login(mActivity) { openSDKUserInfo, code, message ->
            when (code) {
                ResultCode.LOGIN_SUCCESS -> {
                    // The openId is stored under OPENSDK_UID before server verification, so it is
                    // kept even if verification then fails.
                    com.fenmetix.libsupersdk.util.DataHelper.instance()
                        .setKeyData(SDKConfig.OPENSDK_UID, openSDKUserInfo?.openId)
                    loginSuccess(openSDKUserInfo)
                }
                ResultCode.LOGIN_CANCEL -> {
                    AnalyticsTrackUtil.reportLogin(TrackEventType.opensdk_login_cancle)
                    UserSDKCallback.getInstance().loginCancel()
                }
                ResultCode.LOGIN_FAIL -> {
                    AnalyticsTrackUtil.reportLogin(
                        TrackEventType.opensdk_login_failed,
                        ErrorAction.SDK_LOGIN_FAILED.toString(),
                        message
                    )
                    UserSDKCallback.getInstance()
                        .loginFail(ErrorInfo(ErrorAction.SDK_LOGIN_FAILED, message))
                }
                // Clearing userInfo means a later order is built with an empty openId until the
                // next login.
                ResultCode.LOGOUT -> {
                    AnalyticsTrackUtil.reportLogin(TrackEventType.opensdk_logout)
                    userInfo = null
                    UserSDKCallback.getInstance().logoutSuccess()
                }
                // Bind success and bind failure both go through bindResultToUnity; only success
                // carries a user.
                ResultCode.NATIVE_BIND_SUCCESS -> {
                    // 绑定成功，回传用户信息
                    bindResultToUnity(openSDKUserInfo)
                }
                ResultCode.NATIVE_BIND_CANCEL -> {
                    // 用户取消绑定，回调参数为空表示绑定失败
                    bindResultToUnity(null)
                }
                ResultCode.NATIVE_BIND_FAILED -> {
                    // 绑定失败，回调参数为空
                    bindResultToUnity(null)
                }
                else -> {}
            }
        }
    }

    /**
     * userInfo is stored before the server check, so it holds the OpenSDK user even when
     * verification is rejected. The lambda's return value tells doVerifyUser whether the error was
     * already handled here.
     */
    private fun loginSuccess(openSDKUserInfo: OpenSDKUserInfo?) {
        AnalyticsTrackUtil.reportLogin(TrackEventType.opensdk_player_verify)
        userInfo = openSDKUserInfo
        SDKUtil.doVerifyUser(openSDKUserInfo?.openId, openSDKUserInfo?.token, "", HashMap()) { resData ->
            val userInfo = UserInfo(resData)
            val appUserInfo = AppUserInfo(userInfo)
            // 返回true表示错误已在此处理
            var handled = false
            // On success, bind_accounts and oauth_type from the OpenSDK user are added to
            // resData's extras; when resData is null this is skipped.
            if (appUserInfo.isOk()) {
                AnalyticsTrackUtil.setSuperUId(userInfo.getSuperSDKUid())
                AnalyticsTrackUtil.reportLogin(TrackEventType.opensdk_login_success)
                resData?.setExtra("bind_accounts", openSDKUserInfo?.bindAccounts)
                resData?.setExtra("oauth_type", openSDKUserInfo?.type)
            } else {
                AnalyticsTrackUtil.reportLogin(
                    TrackEventType.opensdk_login_failed,
                    appUserInfo.errorNo.toString(),
                    appUserInfo.error
                )
                // Only error numbers 2011 and 2012 get the dialog: it shows the server's error
                // text, and closing it starts openSDKLogin again. Every other error returns false.
                when (appUserInfo.errorNo) {
                    2011,
                    2012 -> {
                        handled = true
                        // 显示自定义弹窗告知用户
                        TipsDialogUtil.showCustomDialog(mActivity, appUserInfo.error) { dialog ->
                            dialog.dismiss()
                            // 关闭弹窗后重新登录
                            openSDKLogin()
                        }
                    }
                    else -> {}
                }
            }
            // false means doVerifyUser still handles the result in its own way, both for success
            // and for unhandled errors.
            handled
        }
    }

    @Subscribe
    fun switchAccount(event: SwitchAccountEvent) {
        // No callback is passed here; the switch result is not handled in this method.
        OpenSDK.switchAccount(mActivity)
    }

    @Subscribe
    fun enterPlatform(event: EnterPlatformEvent) {
        // The user center opens on page "home" with the role last stored by onSubmit.
        openUserCenter("home")
    }

    /**
     * Set only by onSubmit when ext is "login" or "CreateRole"; while null they are sent as "" in
     * openUserCenter.
     */
    private var roleId: String? = null
    private var roleName: String? = null

    @Subscribe
    fun onSubmit(event: SubmitDataEvent) {
        val submitData = event.data
        // 检查是否包含 "ext" key
        if (submitData.containsKey("ext")) {
            val ext = submitData["ext"]
            // Any other ext value leaves the stored role unchanged, and so does a submit without
            // "ext".
            if (ext == "login" || ext == "CreateRole") {
                roleId = submitData["roleId"]
                roleName = submitData["roleName"]
            }
        }
    }

    /**
     * 扩展接口：打开用户中心指定页面
     */
    @Subscribe
    fun extend(event: ExtendEvent) {
        val extendData = event.data
        // 检查是否包含 "ext" key
        if (extendData.containsKey("ext")) {
            val ext = extendData["ext"]
            // Any other ext value is ignored; a missing page is passed on as "".
            if (ext == "OpenUserCenterPage") {
                val page = extendData["page"] ?: ""
                com.fenmetix.libsupersdk.util.LogUtil.d("打开用户中心页面：$page")
                openUserCenter(page)
            }
        }
    }

    private fun openUserCenter(page: String) {
        // Both role fields fall back to "" when no role has been submitted yet.
        val roleInfo = GameRoleInfo(roleId ?: "", roleName ?: "")
        OpenSDK.openUserCenter(mActivity, roleInfo, page)
    }

    /**
     * The stored user is replaced only when a user is given, so a cancelled or failed bind keeps
     * the current user. The game is notified in every case, with a BindGuestInfo built from null
     * on failure.
     */
    private fun bindResultToUnity(userInfo: OpenSDKUserInfo?) {
        if (userInfo != null) {
            this.userInfo = userInfo
        }
        val bindGuestInfo = BindGuestInfo(userInfo)
        // 绑定带userInfo
        UserSDKCallback.getInstance().extendSDK(bindGuestInfo)
    }

    /**
     * This and the lifecycle handlers below pass each Activity event one-to-one to OpenSDKWrapper,
     * with no logic of their own.
     */
    @Subscribe
    fun start(event: StartEvent) {
        OpenSDKWrapper.onStart()
    }

    @Subscribe
    fun onResume(event: ResumeEvent) {
        OpenSDKWrapper.onResume()
    }

    @Subscribe
    fun activityResult(event: ActivityResultEvent) {
        val requestCode = event.getData("request_code").toInt()
        val resultCode = event.getData("result_code").toInt()
        val intentData = event.getObjData("intent_data") as Intent?
        OpenSDKWrapper.onActivityResult(requestCode, resultCode, intentData, mActivity)
        // REQUEST_PERMISSION is the code that secondDeniedTip passes to gotoPermissionSettings.
        // When the user returns from settings, the permission field is checked again and "0" or
        // "-1" is sent to Unity.
        if(requestCode == REQUEST_PERMISSION){
            if (ActivityCompat.checkSelfPermission(mActivity, permission) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                permissionCallback(
                    handlePermission(
                        permission,
                        PERMISSION_OK
                    )
                )
            } else {
                permissionCallback(
                    handlePermission(
                        permission,
                        PERMISSION_NO
                    )
                )
            }
        }
    }

    @Subscribe
    fun pause(pauseEvent: PauseEvent) {
        OpenSDKWrapper.onPause()
    }

    @Subscribe
    fun stop(event: StopEvent) {
        OpenSDKWrapper.onStop()
    }

    @Subscribe
    fun destroy(event: DestroyEvent) {
        OpenSDKWrapper.onDestroy()
    }

    @Subscribe
    fun restart(event: RestartEvent) {
        OpenSDKWrapper.onRestart()
    }

    /** The anti-addiction dialog's request (data "action" = "exit") handed on to the game. */
    @Subscribe
    fun realNameAlert(event: RealNameAlertEvent) {
        // event.data is wrapped in a JSONObject and sent to the game as a TYPE_USER result named
        // "realNameAlert".
        SuperSDKMessager.sendResult(SuperSDKMessager.TYPE_USER, "realNameAlert", JSONObject(event.data))
    }

    // endregion

    @Subscribe
    fun pay(event: PayEvent) {
        // Payment runs in two steps: a server order is created first, and OpenSDK.pay is called
        // only when that order is valid.
        AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_create)
        val paymentData = event.paymentData
        val countryCode = LocaleUtil.getCountry(mActivity)
        // The device locale's country goes in as the countryCode parameter; the second argument is
        // an empty map.
        SDKUtil.createOrder(paymentData, emptyMap(), mapOf("countryCode" to countryCode)) { resData ->
            val payInfo = PayInfo(resData)
            if (payInfo.isOk()) {
                doPay(payInfo)
            } else {
                // If no order comes back, OpenSDK.pay is not called; the game gets
                // GET_ORDERID_ERROR with a localized message.
                PaySDKCallback.getInstance().payFail(
                    ErrorInfo(
                        ErrorAction.GET_ORDERID_ERROR,
                        mActivity.getString(R.string.open_get_orderid_failed)
                    )
                )
            }
        }
    }

    private fun doPay(payInfo: PayInfo) {
        AnalyticsTrackUtil.reportPay(TrackEventType.opensdk_pay_created)
        val orderInfo = getPayInfo(payInfo)

        // The payment result goes to a DoPayResultHandler built with the same PayInfo.
        OpenSDK.pay(
                mActivity,
        orderInfo,
        DoPayResultHandler(payInfo)
        )
    }


    /**
     * The order's own currency is preferred, then the manifest currency, then "". For example, an
     * empty order currency and a manifest value of "USD" give "USD". The openId is "" if no user
     * is stored.
     */
    private fun getPayInfo(payInfo: PayInfo): OpenSDKOrderInfo {
        val notifyUrl = AndroidUtil.getAppMetaData(mActivity, SDKConfig.OPENSDK_NOTIFYURL)
        var payCurrencyType = payInfo.getCurrencyType()
        var currencyType = if (payCurrencyType.isNullOrEmpty()) currency else payCurrencyType
        return OpenSDKOrderInfo(
            payInfo.orderId,
            userInfo?.openId ?: "",
            notifyUrl,
            currencyType?:"",
            payInfo.orderAmount,
            payInfo.productName,
            payInfo.productId
        )
    }

    /**
     * Both changeLanguage and ReqPermission receive every PluginEvent, and each returns early
     * unless event.type matches its own constant.
     */
    private val LANGUAGE_CHANGE = "LanguageChange"
    @Subscribe
    fun changeLanguage(event: PluginEvent) {
        val type = event.type
        if (LANGUAGE_CHANGE != type) {
            return
        }
        val language = event.getParams("language")
        // The language parameter is passed to MultiLanguageUtils as it is, without checks.
        MultiLanguageUtils.changeLanguage(mActivity, language)
    }

    private val CHECK_PERMISSION_TWICE = "AndroidCheckPermissionTwice"

    @Subscribe
    fun ReqPermission(event: PluginEvent) {
        val type = event.type
        if (CHECK_PERMISSION_TWICE != type) {
            return
        }

        // The parameter holds short permission names, comma-separated when there are several; for
        // example "CAMERA" becomes android.permission.CAMERA in handlePermissions.
        val permissionRequest = event.getParams("permission")
        if(!permissionRequest.isNullOrEmpty()) {
            // The Unity target is kept in fields and used by every later callback for this
            // request, so a new request replaces the target of one still in progress.
            unityObj = event.getParams("UNITY_OBJ")
            unityPluginCallback = event.getParams("UNITY_PLUGIN_CALLBACK")

            val permissionArr: Array<String> = handlePermissions(permissionRequest)
            // Even when several permissions are requested, only the first one is tracked for
            // dialogs, requests and results.
            permission = permissionArr[0]
            val explainContent = event.getParams("explainContent")
            explainDeniedContent = event.getParams("explainDeniedContent")
            explainGoSettingContent = event.getParams("explainGoSettingContent")
            // For a necessary permission the request state is set back to false, so the "already
            // asked" shortcut below is skipped and the explanation dialog is shown again.
            val isNecessary = event.getParams("isNecessary").toBoolean()
            if(isNecessary){
                val permissionCheckHandlerV3 = PermissionCheckHandlerV3.getInstance(mActivity)
                permissionCheckHandlerV3?.setPermissionRequestState(false, permissionArr)
            }
            com.fenmetix.libsupersdk.util.LogUtil.d("开始申请权限$permission")
            // An empty result from isPermissionConsented is taken to mean the permission is
            // already granted, so "0" is sent without any dialog.
            if(PermissionHandle.isPermissionConsented(mActivity, permissionArr).isEmpty()){
                com.fenmetix.libsupersdk.util.LogUtil.d("申请权限已存在$permission")
                permissionCallback(
                    handlePermission(
                        permission,
                        PERMISSION_OK
                    )
                )
                return
            }
            // 非必要权限，且处理过，直接返回
            var permissionCheckHandlerV3 = PermissionCheckHandlerV3.getInstance(mActivity)
            // A permission that is not necessary and was asked for before gets "-1" at once,
            // without a dialog.
            if(permissionCheckHandlerV3!=null && permissionCheckHandlerV3.getPermissionRequestState(permission)) {
                com.fenmetix.libsupersdk.util.LogUtil.d("请求过则不再请求非必要权限$permission")
                permissionCallback(
                    handlePermission(
                        permission,
                        PERMISSION_NO
                    )
                )
                return
            }
            val title = mActivity.getString(R.string.opensdk_permission_explain_title)
            val leftButton = mActivity.getString(R.string.opensdk_permission_ok)
            val rightButton = mActivity.getString(R.string.opensdk_permission_cancel)
            // explainContent must be present in the event; the !! throws if it is missing.
            showDialog(mActivity, title, explainContent!!, leftButton, rightButton, { dialog, _ ->
                dialog?.dismiss()
                // The request uses REQUEST_PERMISSION_FIRST, so its result reaches
                // RecPermissionResult on the first-denial path.
                ActivityCompat.requestPermissions(
                    mActivity,
                    arrayOf(permission),
                    REQUEST_PERMISSION_FIRST
                )
            }, { dialog, _ ->
                dialog?.dismiss()
                // 权限拒绝
                permissionCallback(handlePermission(permission, PERMISSION_NO))
            })
            // The state is set to true right after the dialog is shown, whatever the user chooses
            // later; a later request that is not necessary then takes the shortcut above.
            permissionCheckHandlerV3 = PermissionCheckHandlerV3.getInstance(mActivity)
            permissionCheckHandlerV3?.setPermissionRequestState(true, permissionArr)
        } else {
            com.fenmetix.libsupersdk.util.LogUtil.d("申请的权限不能为空")
        }
    }

    private var firstRequestPermission: Boolean = true

    /**
     * Dispatches on the request code: a first denial leads to firstDeniedTip, a second denial to
     * secondDeniedTip, and a grant sends "0". Other request codes are ignored.
     */
    @Subscribe
    fun RecPermissionResult(event: RequestPermissionsResultEvent) {
        val requestCode = event.getData("request_code").toInt()
        val permissions = event.getObjData("permissions") as Array<String>
        val grantResults = event.getObjData("grant_results") as IntArray
        com.fenmetix.libsupersdk.util.LogUtil.d("结束申请权限" + Arrays.toString(permissions) + "结果" + Arrays.toString(grantResults))
        if (requestCode == REQUEST_PERMISSION_FIRST) {
            // Only the first grant result is checked, matching the single permission that is
            // requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionCallback(
                    handlePermission(
                        permissions[0],
                        PERMISSION_OK
                    )
                )
            } else {
                firstDeniedTip()
            }
        } else if (requestCode == REQUEST_PERMISSION_SECOND) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionCallback(
                    handlePermission(
                        permissions[0],
                        PERMISSION_OK
                    )
                )
            } else {
                secondDeniedTip()
            }
        }
    }

    /**
     * These three fields are set by ReqPermission and read later by the denial dialogs and result
     * handlers.
     */
    private var explainDeniedContent: String = ""
    private var explainGoSettingContent: String = ""
    private var permission = ""

    private fun firstDeniedTip() {
        val title = mActivity.getString(com.fenmetix.opensdk.usercenter.R.string.opensdk_permission_denied_title)
        // explainDeniedContent is used as a format string with the app name as its argument; for
        // example "%s needs the camera" becomes "MyGame needs the camera".
        val explainDeniedContentResult = String.format(explainDeniedContent, AndroidUtil.getAppName(mActivity))
        val leftButton = mActivity.getString(com.fenmetix.opensdk.usercenter.R.string.opensdk_permission_ask_again)
        val rightButton = mActivity.getString(com.fenmetix.opensdk.usercenter.R.string.opensdk_permission_cancel)
        // Asking again uses REQUEST_PERMISSION_SECOND, so a second denial leads to secondDeniedTip
        // and not back to this dialog.
        showDialog(mActivity, title, explainDeniedContentResult, leftButton, rightButton, { dialog, _ ->
            dialog?.dismiss()
            ActivityCompat.requestPermissions(
                mActivity,
                arrayOf(permission),
                REQUEST_PERMISSION_SECOND
            )
        }, { dialog, _ ->
            dialog?.dismiss()
            permissionCallback(handlePermission(permission, PERMISSION_NO))
        })
    }

    /**
     * The last stage: the user can open the settings screen, and that result comes back through
     * activityResult with REQUEST_PERMISSION.
     */
    private fun secondDeniedTip() {
        val title = mActivity.getString(R.string.opensdk_permission_denied_title)
        val leftButton = mActivity.getString(R.string.opensdk_permission_setting_button)
        val rightButton = mActivity.getString(R.string.opensdk_permission_cancel)
        showDialog(mActivity, title, explainGoSettingContent, leftButton, rightButton, { dialog, _ ->
            dialog?.dismiss()
            // ask user to open permission in settings
            PermissionHandle.gotoPermissionSettings(mActivity, REQUEST_PERMISSION)
        }, { dialog, _ ->
            dialog?.dismiss()
            // handle permission deny result on user click cancel which the second dialog
            permissionCallback(
                handlePermission(
                    permission,
                    PERMISSION_NO
                )
            )
        })
    }


    companion object {
        private const val REQ_CHOOSE = 2
        /**
         * The three request codes mark the three stages of the permission flow, and the handlers
         * tell the stages apart only by these values.
         */
        private const val REQUEST_PERMISSION = 100001
        private const val REQUEST_PERMISSION_FIRST = 100111
        private const val REQUEST_PERMISSION_SECOND = 100222
        const val URL = "url"
        /**
         * The dialog cannot be cancelled, so the user must press one of the two buttons, and one
         * of the two listeners always runs to go on with the flow.
         */
        fun showDialog(
            activity: Activity,
            title: String,
            message: String,
            positiveContent: String,
            negativeContent: String,
            onPositiveClickListener: DialogInterface.OnClickListener,
            onNegativeClickListener: DialogInterface.OnClickListener
        ) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(
                positiveContent,
                onPositiveClickListener
            )
            builder.setNegativeButton(
                negativeContent,
                onNegativeClickListener
            )
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Each name gets the "android.permission." prefix; "CAMERA,RECORD_AUDIO" gives two full names.
     * Spaces are not trimmed, so names must be given without them.
     */
    private fun handlePermissions(permissions: String): Array<String> {
        return if (permissions.contains(",")) {
            val permissionArr: Array<String> = permissions.split(",").toTypedArray()
            for (i in permissionArr.indices) {
                permissionArr[i] = "android.permission." + permissionArr[i]
            }
            permissionArr
        } else {
            arrayOf("android.permission.$permissions")
        }
    }

    private var unityObj: String? = null
    private var unityPluginCallback: String? = null
    /**
     * These are the result values sent to Unity: "0" when granted, "-1" when denied or refused.
     */
    private val PERMISSION_OK = "0"
    private val PERMISSION_NO = "-1"

    /**
     * If either the object or the callback name is empty, nothing is sent and the result is
     * dropped.
     */
    fun SendUnityMsg(unityObject: String?, callback: String?, msg: String) {
        if (!TextUtils.isEmpty(unityObject) && !TextUtils.isEmpty(callback)) {
            com.fenmetix.libsupersdk.util.LogUtil.d("二次申请权限处理请求结果: $msg")
            SuperSDKMessager.sendMessage(
                SuperSDKMessager.TYPE_PLUGIN,
                unityObject,
                callback,
                msg
            )
        }
    }

    private fun permissionCallback(resultStr: String){
        SendUnityMsg(unityObj, unityPluginCallback, resultStr)
    }

    /**
     * Builds a one-entry map from the full permission name to the result code, such as
     * android.permission.CAMERA to "0", and turns it into JSON with JSONUtil.
     */
    private fun handlePermission(permission: String, isOK: String):String{
        val resultMap: HashMap<String, String> = HashMap()
        resultMap[permission] = isOK
        return JSONUtil.mapToJsonStr(resultMap)
    }



}
