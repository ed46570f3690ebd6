/*
 * Initializes the Adjust SDK when the event bus delivers an AppCreateEvent, reading the app token
 * and the value passed as the Adjust environment from the application's meta-data. The instance
 * joins the bus only when constructed on the main thread; otherwise onCreate never fires and
 * Adjust stays uninitialized. After Adjust.onCreate, a lifecycle callback forwards each activity
 * resume and pause to Adjust.
 */
package com.fenmetix.supersdk.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.fenmetix.libsupersdk.appevent.AppCreateEvent
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.bus.Subscribe
import com.fenmetix.libsupersdk.util.AndroidUtil
import com.fenmetix.libsupersdk.util.LogUtil

class GlobalApplication {

    companion object {
        /**
         * Forwards only resume and pause to Adjust; the other lifecycle callbacks do nothing.
         */
        private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                Adjust.onResume()
            }

            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

        }

        const val APP_TOKEN = "appToken"
        const val ADJUST_MODEL = "adjustModel"
    }

    init {
        // Off the main thread nothing is registered, so this instance never receives
        // AppCreateEvent.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BusProvider.getInstance().register(this)
        }
    }

    @Subscribe
    fun onCreate(event: AppCreateEvent) {
        val application = event.application
        val adjustToken = AndroidUtil.getAppMetaData(application, APP_TOKEN)
        val adjustModel = AndroidUtil.getAppMetaData(application, ADJUST_MODEL)
        // If either value is missing or empty, setup stops after a log line, and no lifecycle
        // callbacks are added.
        if (adjustToken.isNullOrEmpty() || adjustModel.isNullOrEmpty()) {
            Log.d("SuperSDK", "Adjust 初始化失败 参数错误")
            return
        }
        val config = AdjustConfig(application, adjustToken, adjustModel)
        // Debug logging is set for every build, not only debug ones.
        config.setLogLevel(LogLevel.DEBUG)
        config.setOnEventTrackingSucceededListener { success ->
            LogUtil.d("Adjust Track Succeed ${success?.eventToken}")
        }
        config.setOnEventTrackingFailedListener { failed ->
            LogUtil.d("Adjust Track Failed ${failed?.eventToken}")
        }
        Adjust.onCreate(config)
        Log.d("SuperSDK", "Adjust 初始化成功 appToken $adjustToken model $adjustModel")
        // Registered only after Adjust.onCreate, so resume and pause calls reach Adjust only once
        // it is configured.
        application.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }
}
