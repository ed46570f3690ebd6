/*
 * Starts the Facebook SDK when a TrackPluginStart PluginEvent arrives over the event bus. The
 * class joins the bus only if it is constructed on the main thread. Debug output is enabled only
 * when the facebook_debug meta-data is exactly "true". Auto-init, full initialization, automatic
 * app-event logging and advertiser-id collection then follow.
 */
package com.fenmetix.supersdk.plugin

import android.app.Activity
import android.os.Looper
import com.facebook.FacebookSdk
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.bus.Subscribe
import com.fenmetix.libsupersdk.event.PluginEvent
import com.fenmetix.libsupersdk.util.AndroidUtil
import com.fenmetix.libsupersdk.util.LogUtil

class AndFacebookTrack {

    companion object {
        const val START_TRACK = "TrackPluginStart"
        const val DEBUG = "facebook_debug"
    }

    init {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtil.d("AndFacebookTrack实例化操作在android主线程中调用event bus")
            BusProvider.getInstance().register(this)
        } else {
            LogUtil.d("AndFacebookTrack实例化操作在android子线程中调用, 不会触发event bus")

        }
    }

    @Subscribe
    fun track(event: PluginEvent) {
        LogUtil.d("PluginEvent ${event.params}")
        when (event.type) {
            START_TRACK -> {
                // The event context must be an Activity, or the cast throws.
                val context = event.context as Activity
                initFacebookSDK(context)
            }
        }
    }

    private fun initFacebookSDK(context: Activity) {
        LogUtil.d(" initFacebookSDK ")
        val metaDebug = AndroidUtil.getAppMetaData(context, DEBUG)
        if ("true" == metaDebug) {
            FacebookSdk.setIsDebugEnabled(true)
        }
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
    }
}
