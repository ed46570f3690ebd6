/*
 * Bridges event-bus plugin requests to Adjust. On CreateEvent it stores the activity and loads a
 * map from event names to Adjust event tokens from the asset event.json. A SUBMIT_EVENT request
 * looks up the token and tracks an event carrying optional revenue and all request parameters.
 * GET_DEVICE_ID gathers the Amazon, Adjust and Google ids and sends them as JSON to a Unity
 * callback. CreateEvent must arrive first, because both paths rely on the map or the stored
 * activity.
 */
package com.fenmetix.supersdk.plugin

import android.app.Activity
import android.os.Looper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.bus.Subscribe
import com.fenmetix.libsupersdk.event.CreateEvent
import com.fenmetix.libsupersdk.event.PluginEvent
import com.fenmetix.libsupersdk.util.JSONUtil
import com.fenmetix.libsupersdk.util.LogUtil
import com.fenmetix.supersdk.SuperSDKMessager
import org.json.JSONObject
import java.util.LinkedHashMap

class AndAdjustTrack {

    companion object {
        const val SUBMIT_EVENT = "TrackPluginSubmit"
        const val GET_DEVICE_ID = "TrackPluginGetDeviceId"
        const val EVENT_NAME = "event_key"
        const val ADJUST_CURRENCY = "ad_currency"
        const val ADJUST_REVENUE = "ad_revenue"
    }

    /**
     * Set only by onCreate; reading it before a CreateEvent throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: Activity

    init {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //在主线程中调用event bus
            BusProvider.getInstance().register(this)
        }
    }

    @Subscribe
    fun onCreate(event: CreateEvent) {
        // Throws ClassCastException if the event context is not an Activity.
        val context = event.context as Activity
        mActivity = context
        val eventString = context.assets.open("event.json").bufferedReader().use { it.readText() }
        adjustEventMap = JSONUtil.getMapFromJSONObj(JSONObject(eventString))
    }

    @Subscribe
    fun track(event: PluginEvent) {
        when (event.type) {
            SUBMIT_EVENT -> {
                LogUtil.d("trackEvent ${event.params[EVENT_NAME]}")
                val eventParams = event.params
                // Requests without an event_key are ignored.
                val eventName = eventParams[EVENT_NAME] ?: return
                trackEvent(eventName, eventParams)
            }

            GET_DEVICE_ID -> {
                val unityObj = event.getParams("UNITY_OBJ")
                val unityPluginCallback = event.getParams("UNITY_PLUGIN_CALLBACK")
                getAdjustDeviceId(unityObj, unityPluginCallback)
            }
        }
    }

    /**
     * Null until onCreate loads event.json; until then every event name resolves to the empty
     * token.
     */
    private var adjustEventMap: Map<String, String>? = null

    private fun trackEvent(eventName: String, data: Map<String, Any>) {
        // Both an unknown name and a map not yet loaded yield the empty token, and the event is
        // dropped.
        val adjustToken = adjustEventMap?.get(eventName) ?: ""
        if (adjustToken.isEmpty()) {
            LogUtil.d("Adjust 事件名称不正确")
            return
        }
        val adjustEvent = AdjustEvent(adjustToken)
        if (data.containsKey(ADJUST_REVENUE) && data.containsKey(ADJUST_CURRENCY)) {
            adjustEvent.setRevenue(data[ADJUST_REVENUE].toString().toDouble(), data[ADJUST_CURRENCY].toString())
        }
        // Every entry becomes a string callback parameter, including event_key and the revenue
        // fields.
        data.forEach { (key, value) ->
            adjustEvent.addCallbackParameter(key, value.toString())
        }
        Adjust.trackEvent(adjustEvent)
    }

    private fun getAdjustDeviceId(unityObj: String, unityPluginCallback: String) {
        if (unityObj.isEmpty() || unityPluginCallback.isEmpty()) {
            LogUtil.e("getAdjustDeviceId unity params is Empty")
            return
        }
        val data = LinkedHashMap<String, String>()
        val amazonAdId = Adjust.getAmazonAdId(mActivity)
        data["amazonAdId"] = amazonAdId ?: ""
        val adid = Adjust.getAdid()
        data["adjustId"] = adid ?: ""
        // The Google id arrives asynchronously, so the message is sent from inside the callback.
        // The other two ids are already in the map by then, and null ids become empty strings.
        Adjust.getGoogleAdId(mActivity) { gaid ->
            data["googleAdId"] = gaid ?: ""
            SuperSDKMessager.sendMessage(
                SuperSDKMessager.TYPE_PLUGIN,
                unityObj,
                unityPluginCallback,
                JSONUtil.mapToJsonStr(data)
            )
        }
    }

}
