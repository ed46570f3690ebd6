/*
 * Wires Firebase Cloud Messaging into the event-bus plugin system. On CreateEvent it asks once for
 * the notification permission, initializes Firebase and fetches the registration token
 * asynchronously into firebaseToken. Login events and Unity token requests read that field, so
 * they get an empty string until the fetch succeeds. Subscribe and unsubscribe requests take a
 * comma-separated topicName list and apply it topic by topic. The PluginEvent handlers each act
 * only on their own event type.
 */
package com.fenmetix.supersdk.plugin

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.internal.StringResourceValueReader
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.fenmetix.libsupersdk.asdk.UserSDKCallback
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.bus.Subscribe
import com.fenmetix.libsupersdk.event.CreateEvent
import com.fenmetix.libsupersdk.event.LoginSuccessEvent
import com.fenmetix.libsupersdk.event.PluginEvent
import com.fenmetix.libsupersdk.util.LogUtil
import com.fenmetix.supersdk.FirebaseInfo
import com.fenmetix.supersdk.SuperSDKMessager
import com.google.firebase.messaging.FirebaseMessaging

class AndFirebaseMessage {
    companion object {
        const val SUBSCRIBE_TOPIC = "FirebaseTopicSubscribe"
        const val UNSUBSCRIBE_TOPIC = "FirebaseTopicUnsubscribe"
        const val FIREBASE_TOKEN = "FirebaseTokenGet"
        const val TOPIC_NAME = "topicName"
    }

    private var mActivity: Activity? = null
    /**
     * Stays empty until the token task succeeds; a failed fetch leaves it unchanged.
     */
    private var firebaseToken: String = ""
    private var unityObj: String? = null
    private var unityPluginCallback: String? = null

    /**
     * The check runs at most once while the preference persists. The flag is written after the
     * first call whether or not a request was made, including below API 33 where no request
     * happens.
     */
    private fun askNotificationPermission(activity: Activity) {
        val pref = activity.getSharedPreferences("POST_NOTIFICATIONS", Context.MODE_PRIVATE)
        val hasAsked = pref.getBoolean("has_POST_NOTIFICATIONS", false)
        // 仅第一次启动时检测
        if (hasAsked) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // API not < 33, need to ask POST_NOTIFICATION
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                // The request code goes back to the activity with the result; nothing here reads
                // the user's answer.
                ActivityCompat.requestPermissions(activity, arrayOf<String>(android.Manifest.permission.POST_NOTIFICATIONS),
                    1111)
            }
        }
        val editor = pref.edit()
        editor.putBoolean("has_POST_NOTIFICATIONS", true)
        // apply writes the flag to disk asynchronously.
        editor.apply()
    }

    init {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //在主线程中调用event bus
            LogUtil.d("FireBase" ,"Firebase通知已经开启")
            BusProvider.getInstance().register(this)
        }
    }

    @Subscribe
    fun onCreate(event: CreateEvent) {
        val activity = event.context as Activity
        mActivity = activity

        LogUtil.d("FireBase", "AndFirebaseMessage 调用 FirebaseApp initializeApp")
        // firebase 消息权限
        askNotificationPermission(activity)

        // Initialize Firebase
        val app = FirebaseApp.initializeApp(event.context)
        // A null app means initializeApp found no default options. The google_app_id resource is
        // read here only to log it.
        if (app==null) {
            val reader = StringResourceValueReader(event.context)
            val googleAppId = reader.getString("google_app_id")
            LogUtil.d("FireBase", "AndFirebaseMessage applicationId : $googleAppId")
        }
        // Get firebase token
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            // Get Firebase registration Token.
            firebaseToken = task.result

            LogUtil.d("FireBase Token:  $firebaseToken")
        }
    }

    @Subscribe
    fun onLogin(event: LoginSuccessEvent) {
        // Sends whatever token is held now, which is empty if login comes before the token fetch
        // succeeds.
        val extendSDKInfo = FirebaseInfo(firebaseToken)
        LogUtil.d("FireBase", "FireBase token send to client:  $firebaseToken")
        UserSDKCallback.getInstance().extendSDK(extendSDKInfo)
    }
    /**
     * 订阅主题
     * @param event
     */
    @Subscribe
    fun subscribeTopic(event: PluginEvent) {
        when (event.type) {
            SUBSCRIBE_TOPIC -> {
                val params = event.getParams(TOPIC_NAME)
                if (TextUtils.isEmpty(params)) {
                    LogUtil.d("Firebase订阅主题参数为空")
                    return
                }
                // toSet collapses duplicates, so "news,sale,news" subscribes to news and sale once
                // each. Pieces are not trimmed, so "news, sale" yields the topic " sale".
                val topics = params.split(",").toSet()
                for (topic in topics) {
                    Firebase.messaging.subscribeToTopic(topic)
                            .addOnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    LogUtil.d("Firebase订阅主题成功: $topic")
                                } else {
                                    LogUtil.d("Firebase订阅主题失败: $topic")
                                }
                            }

                }
            }
        }
    }

    /**
     * 退订主题
     * @param event
     */
    @Subscribe
    fun unsubscribeTopic(event: PluginEvent) {
        when (event.type) {
            UNSUBSCRIBE_TOPIC -> {
                val params = event.getParams(TOPIC_NAME)
                if (TextUtils.isEmpty(params)) {
                    LogUtil.d("Firebase退订主题参数为空")
                    return
                }
                val topics = params.split(",").toSet()
                for (topic in topics) {
                    // The returned task is not observed, so the log line records only that the
                    // request was made.
                    Firebase.messaging.unsubscribeFromTopic(topic)
                    LogUtil.d("Firebase退订主题: $topic")
                }
            }
        }
    }

    /**
     * 获取Firebase token
     */
    @Subscribe
    fun getToken(event: PluginEvent) {
        when (event.type) {
            FIREBASE_TOKEN -> {
                LogUtil.d("FireBase Client Req Token:  $firebaseToken")
                unityObj = event.getParams("UNITY_OBJ")
                unityPluginCallback = event.getParams("UNITY_PLUGIN_CALLBACK")
                // Nothing is sent unless both Unity identifiers are non-empty, and the token sent
                // may still be empty.
                if (!TextUtils.isEmpty(unityObj) && !TextUtils.isEmpty(unityPluginCallback)) {
                    SuperSDKMessager.sendMessage(
                        SuperSDKMessager.TYPE_PLUGIN,
                        unityObj,
                        unityPluginCallback,
                        firebaseToken
                    )
                }
            }
        }
    }


}
