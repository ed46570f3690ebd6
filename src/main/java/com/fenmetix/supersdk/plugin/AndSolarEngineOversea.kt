/*
 * Connects the SDK's event bus to the SolarEngine SDK: an instance built on the main thread
 * registers on the bus and reacts to the events it posts. A CreateEvent supplies the Activity. A
 * START_TRACK plugin event then initializes the engine from manifest meta-data and a distinct id,
 * and SUBMIT_EVENT forwards a named custom event with its properties. A SubmitDataEvent whose ext
 * is CreateRole reports a registration, but only after the engine's init callback has reported
 * success.
 */
package com.fenmetix.supersdk.plugin

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.bus.Subscribe
import com.fenmetix.libsupersdk.event.CreateEvent
import com.fenmetix.libsupersdk.event.InitSuccessEvent
import com.fenmetix.libsupersdk.event.PluginEvent
import com.fenmetix.libsupersdk.event.SubmitDataEvent
import com.fenmetix.libsupersdk.util.AndroidUtil
import com.fenmetix.libsupersdk.util.DataHelper
import com.fenmetix.libsupersdk.util.LogUtil
import com.fenmetix.supersdk.config.AndSolarEngineOverseaConfig
import com.reyun.solar.engine.OnAttributionListener
import com.reyun.solar.engine.SolarEngineConfig
import com.reyun.solar.engine.SolarEngineManager
import com.reyun.solar.engine.infos.SECustomEventModel
import com.reyun.solar.engine.infos.SELoginEventModel
import com.reyun.solar.engine.infos.SEOrderEventModel
import com.reyun.solar.engine.infos.SEPurchaseEventModel
import com.reyun.solar.engine.infos.SERegisterEventModel
import org.json.JSONObject

class AndSolarEngineOversea {
    /**
     * Set only by onCreate and read by every reporting method, so a CreateEvent must arrive first;
     * otherwise the lateinit access throws.
     */
    private lateinit var mActivity: Activity

    /**
     * Becomes true only in the initialize callback with code 0 and is never reset; onSubmit drops
     * submissions until then.
     */
    private var isReYunInit = false

    companion object {
        /**
         * START_TRACK and SUBMIT_EVENT are matched against PluginEvent.type, while TD_DISTINCTID
         * and EVENT_NAME are keys inside its params.
         */
        const val START_TRACK = "TrackPluginStart"
        const val SUBMIT_EVENT = "TrackPluginSubmit"
        const val TD_DISTINCTID = "TD_DistinctId"
        const val EVENT_NAME = "event_key"
    }

    init {
        // Registration happens only on the main thread, so an instance built on another thread
        // receives no bus events.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BusProvider.getInstance().register(this)
        }
    }

    @Subscribe
    fun onCreate(createEvent: CreateEvent) {
        // Throws ClassCastException if the context is not an Activity.
        mActivity = createEvent.context as Activity
    }

    private fun initParams(distinctId: String) {
        val appKey = AndroidUtil.getAppMetaData(mActivity, AndSolarEngineOverseaConfig.TRACK_APP_KEY).let {
            if (it.isNullOrEmpty()) {
                LogUtil.d("热力引擎初始化失败，缺少热力引擎appKey参数！")
                // This return leaves initParams itself, so nothing is pre-initialized or
                // configured without an app key.
                return
            } else it
        }
        val debugModeFromManifest =
            AndroidUtil.getAppMetaData(mActivity, AndSolarEngineOverseaConfig.TRACK_DEBUG_MODE)
        val solarEngineManager: SolarEngineManager = SolarEngineManager.getInstance()
        // preInit runs before initialize, and the distinct id super property is set before
        // initialization starts.
        solarEngineManager.preInit(mActivity, appKey)
        solarEngineManager.setSuperProperties(mActivity, "te_distinct_id", distinctId)
        // toBoolean yields true only for "true" in any case, so a missing or other value means
        // debug mode is off.
        val config = SolarEngineConfig.Builder().isDebugModel(debugModeFromManifest.toBoolean()).build()
        config.setOnAttributionListener(object : OnAttributionListener {
            override fun onAttributionSuccess(attribution: JSONObject) {

            }
            override fun onAttributionFail(errorCode: Int) {
                LogUtil.d("热力引擎获取归因结果失败code=$errorCode")
            }
        })
        solarEngineManager.initialize(mActivity, appKey, config) { code ->
            if (code == 0) {
                isReYunInit = true
                val properties: JSONObject = SolarEngineManager.getInstance().presetProperties
                val gaid = properties.optString("_gaid")
                // Unlike optString on the line above, getString throws JSONException if
                // _distinct_id is absent.
                val distinctId = properties.getString("_distinct_id")
                // The engine's gaid and distinct id are stored under ry_ keys, a gaid the device
                // lacks as an empty string.
                DataHelper.instance().setKeyData("ry_gaid", gaid ?: "")
                DataHelper.instance().setKeyData("ry_distinctid", distinctId ?: "")
            } else {
                LogUtil.d("热力引擎初始化失败code=$code")
            }
        }
    }

    @Subscribe
    fun initSuccess(event: InitSuccessEvent) {

    }

    @Subscribe
    fun track(event: PluginEvent) {
        // Any other event type is ignored.
        when (event.type) {
            START_TRACK -> {
                val distinctId = event.params[TD_DISTINCTID]
                // A missing distinct id is passed on as an empty string.
                initParams(distinctId ?: "")
            }
            SUBMIT_EVENT -> {
                LogUtil.d("trackEvent ${event.params[EVENT_NAME]}")
                // Without event_key nothing is tracked. Example: params {event_key: "level_up",
                // level: "5"} become trackEvent("level_up", {level: "5"}).
                event.params[EVENT_NAME]?.let {
                    // LinkedHashMap keeps the params' iteration order, minus the event_key entry.
                    val properties: MutableMap<String, String> = LinkedHashMap()
                    for (property in event.params) {
                        if (EVENT_NAME != property.key) {
                            properties[property.key] = property.value
                        }
                    }
                    trackEvent(it, properties)
                }
            }
        }
    }

    /**
     * 热力引擎事件上报
     * @param eventName 事件名称
     * @param data 数据
     */
    private fun trackEvent(eventName: String, data: MutableMap<String, String>) {
        // Each entry becomes a custom JSON property, while the preset properties object is sent
        // empty.
        val customProperties = JSONObject()
        for (item in data.keys) {
            customProperties.put(item, data.getValue(item))
        }
        val preProperties = JSONObject()
        val model = SECustomEventModel(eventName, preProperties, customProperties)
        SolarEngineManager.getInstance().track(model)
    }

    @Subscribe
    fun onSubmit(event: SubmitDataEvent) {
        // Only ext "CreateRole" is acted on; other values pass through the when with no effect.
        if (event.data.containsKey("ext")) {
            if (!isReYunInit) {
                LogUtil.d("热力引擎未初始化，请检查参数")
                return
            }
            when (event.data["ext"]) {
                "CreateRole" -> {
                    createRole(event)
                }
            }
        }
    }

    /**
     * 注册事件上报
     * @param event 上报数据
     */
    private fun createRole(event: SubmitDataEvent) {
        // roleId is used both as a register property and as the te_account_id super property, with
        // a null roleId becoming an empty string.
        val register = JSONObject()
        register.put("roleId", event.getData("roleId"))
        val registerEventModel = SERegisterEventModel("Mobile", "success", register)
        SolarEngineManager.getInstance().setSuperProperties(mActivity, "te_account_id", event.getData("roleId") ?: "")
        SolarEngineManager.getInstance().trackAppRegister(registerEventModel)
    }

    /**
     * 登录事件上报
     * @param event 上报数据
     */
    private fun login(event: SubmitDataEvent) {
        val login = JSONObject()
        login.put("roleId", event.getData("roleId"))
        // As in createRole, te_account_id is set to roleId before the login is tracked.
        SolarEngineManager.getInstance().setSuperProperties(mActivity, "te_account_id", event.getData("roleId") ?: "")
        val loginEventModel = SELoginEventModel("Mobile", "success", login)
        SolarEngineManager.getInstance().trackAppLogin(loginEventModel)
    }

    /**
     * 订单事件上报
     * @param event 上报数据
     */
    private fun createOrder(event: SubmitDataEvent) {
        val createOrder = JSONObject()
        val orderAmount = event.getData("orderAmount").ifEmpty { "0" }
        val orderEventModel = SEOrderEventModel(
            event.getData("orderId") ?: "",
            orderAmount.toDouble(),
            event.getData("currency") ?: "",
            "",
            "",
            createOrder)
        SolarEngineManager.getInstance().trackOrder(orderEventModel)
    }

    /**
     * 支付事件上报
     * @param event 上报数据
     */
    private fun pay(event: SubmitDataEvent) {
        // An empty, missing or "unknown" orderType becomes "noValue". Example: "Free" or "FREE"
        // stops the method before anything is reported.
        val payType = event.getData("orderType").let {
            if (it.isNullOrEmpty() || it == "unknown") {
                "noValue"
            } else it
        }
        if (payType.equals("FREE", ignoreCase = true)) return

        val pay = JSONObject()
        val paymentAmount = event.getData("orderAmount").ifEmpty { "0" }
        // The amount is parsed as in createOrder. A missing currency, pay_type, productId or
        // productName is sent as an empty string, and the literals are passed as written.
        val payEventModel = SEPurchaseEventModel(
            event.getData("orderId") ?: "",
            paymentAmount.toDouble(),
            event.getData("currency") ?: "",
            event.getData("pay_type") ?: "",
            event.getData("productId") ?: "",
            event.getData("productName") ?: "",
            1,
            1,
            "",
            pay)
        SolarEngineManager.getInstance().trackPurchase(payEventModel)
    }

}
