/*
 * Sends analytics events to a log endpoint taken from the app's manifest meta-data. init must run
 * first: it keeps a weak reference to the activity, reads the channel and app ids, and builds the
 * HTTP client. Until init succeeds, every report call returns silently. The public helpers pick an
 * event type and event name and pass them to one of two report overloads. Those overloads build a
 * single JSON record holding device and id fields and post it without waiting for or reading the
 * response.
 */
package com.fenmetix.libopensdk.util

import android.app.Activity
import android.content.Context
import com.fenmetix.libopensdk.architecture.network.HttpBuilder
import com.fenmetix.libopensdk.architecture.network.ICallback
import com.fenmetix.libopensdk.constant.TrackEventType
import com.fenmetix.libopensdk.model.ApiError
import java.lang.ref.WeakReference
import org.json.JSONObject

object AnalyticsTrackUtil {
    /**
     * Held weakly so the tracker does not keep the activity alive; once the activity is collected,
     * reports stop.
     */
    private var mainActivityRef: WeakReference<Activity>? = null
    private lateinit var builder: HttpBuilder
    private const val reportUrlendPoint = "trace/traceLog"
    private lateinit var reportUrl:String
    /**
     * Set only at the end of a successful init; report checks it before touching the lateinit
     * builder.
     */
    private var bInit = false
    private lateinit var channelId:String
    private lateinit var openAppId:String
    /**
     * Empty by default, so records sent before setSuperAppId or setSuperUId carry blank values
     * instead of failing.
     */
    private var superAppId:String = ""
    private var superUId:String = ""
    /**
     * Master switch, on by default; when it is false, both report overloads return before any
     * other check.
     */
    private var bOn = true

    fun init(activity: Activity){
        mainActivityRef = WeakReference(activity)
        val baseUrl = AndroidUtil.getAppMetaData(activity, "SSDK_SURL")
        channelId = AndroidUtil.getAppMetaData(activity, "SSDK_CHANNEL_ID")
        openAppId = AndroidUtil.getAppMetaData(activity, "OPENSDK_APP_ID")
        // The tracking endpoint lives under /log/ instead of /app/
        reportUrl = baseUrl!!.replace("/app/", "/log/")

        // Any empty value leaves bInit false, so every later report is dropped.
        if(reportUrl.isEmpty() || channelId.isEmpty() || openAppId.isEmpty()){
            LogUtil.e("埋点初始化异常, Meta数据丢失")
            return
        }

        builder = HttpBuilder.Builder()
            .baseURL(reportUrl)
            .isDebug(false)
            .header("Accept-Language", "en-US")
            .build()

        bInit = true
    }

    fun setSuperAppId(appId:String){
        this.superAppId = appId
    }

    fun setSuperUId(uId:String){
        this.superUId = uId
    }

    fun switchOn(on:Boolean){
        this.bOn = on
    }

    fun reportPay(eventType: TrackEventType){
        report(eventType, "sdk_pay", null, null, null)
    }

    fun reportPay(eventType: TrackEventType, status:String?, errorCode:String?, errorMsg:String?){
        report(eventType, "sdk_pay", status, errorCode, errorMsg)
    }

    /**
     * Reports opensdk_active at most once. The stored opensdk_active flag defaults to true and is
     * written false right after the first report call, so later calls skip it. If the activity
     * reference is gone, nothing is sent and the flag stays unchanged.
     */
    fun reportActive(){
        mainActivityRef?.get()?.let {
            val prefs = it.getSharedPreferences("run_once_prefs", Context.MODE_PRIVATE)
            val isFirstRun = prefs.getBoolean("opensdk_active", true)

            if (isFirstRun) {
                report(TrackEventType.opensdk_active, "sdk_active", null, null, null)
                prefs.edit().putBoolean("opensdk_active", false).apply()
            }
        }
    }

    fun reportLogin(eventType: TrackEventType){
        report(eventType, "sdk_launch", null, null, null)
    }

    fun reportLogin(eventType: TrackEventType, errorCode:String?, errorMsg:String?){
        report(eventType, "sdk_launch", null, errorCode, errorMsg)
    }

    /**
     * Takes raw step and report-number strings instead of a TrackEventType, and requires a
     * non-null eventName; otherwise it builds the same record as the other overload.
     */
    fun report(step: String, reportNum: String, eventName:String, status:String?, errorCode:String?, errorMsg:String?) {
        if(!bOn){
            return
        }

        try {
            val activity = mainActivityRef?.get()
            if(!bInit || activity == null){
                return
            }

            LogUtil.d("用户中心埋点请求：$step")

            val deviceId: String = OpenSDKUtil.getDeviceId(activity)
            val deviceModel = OpenSDKUtil.getDeviceModel(activity)

            val time = System.currentTimeMillis().toString()

            val data = hashMapOf(
                "event_name" to eventName,
                "device_id" to deviceId,
                "device_model" to deviceModel,
                "channel_id" to channelId,
                "open_id" to openAppId,
                "super_id" to superAppId,
                "super_uid" to superUId,
                "error_code" to (errorCode ?: ""),
                "error_msg" to (errorMsg ?: ""),
                "report_num" to reportNum,
                "step" to step,
                "states" to (status ?: ""))

            val jsonData = hashMapOf(
                "time" to time,
                "data" to data
            )

            // The final body is {"jsonData": text}, where text is the JSON string of {"time":
            // millis, "data": {...}}, so the record travels as a string field.
            val payload = JSONObject(jsonData)

            val body =  hashMapOf<String, Any>(
                "jsonData" to payload.toString())

            postAsync(body)

        } catch (e: Exception) {
            // Any exception from the device lookups, the JSON building or queuing the request ends
            // here and is only logged, so tracking never throws to the caller.
            LogUtil.e("用户中心埋点异常：$e")
        }
    }

    fun report(eventType: TrackEventType, eventName:String?, status:String?, errorCode:String?, errorMsg:String?) {
        if(!bOn){
            return
        }

        try {
            val activity = mainActivityRef?.get()
            if(!bInit || activity == null){
                return
            }

            LogUtil.d("埋点请求：${eventType}, status: $status, errorCode: $errorCode, errorMsg: $errorMsg")

            val deviceId: String = OpenSDKUtil.getDeviceId(activity)
            val deviceModel = OpenSDKUtil.getDeviceModel(activity)

            val time = System.currentTimeMillis().toString()

            // Nullable event name, status and error fields become empty strings, so every key is
            // present in each record.
            val data = hashMapOf(
                "event_name" to (eventName ?: ""),
                "device_id" to deviceId,
                "device_model" to deviceModel,
                "channel_id" to channelId,
                "open_id" to openAppId,
                "super_id" to superAppId,
                "super_uid" to superUId,
                "error_code" to (errorCode ?: ""),
                "error_msg" to (errorMsg ?: ""),
                "report_num" to eventType.eventNo.toString(),
                "step" to eventType.name,
                "states" to (status ?: ""))

            val jsonData = hashMapOf(
                "time" to time,
                "data" to data
            )

            val payload = JSONObject(jsonData)

            val body =  hashMapOf<String, Any>(
                "jsonData" to payload.toString()
            )

            postAsync(body)

        } catch (e: Exception) {
            LogUtil.e("埋点异常：$e")
        }
    }

    /**
     * Both callbacks are empty, so success and failure responses are discarded.
     */
    private fun postAsync(data: Map<String, Any>) {
        builder.doRequest("post", reportUrlendPoint, data, object : ICallback {
            override fun onSuccess(result: String?) {
            }

            override fun onFailure(e: ApiError?) {
            }
        })
    }
}
