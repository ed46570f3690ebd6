/*
 * Shows Firebase messages that carry a notification payload as system notifications, and logs
 * refreshed tokens. onMessageReceived takes the title and body and passes them to setNotification.
 * setNotification builds the notification, registers the channel on Android O and later, then
 * posts it under one fixed ID.
 */
package com.fenmetix.supersdk.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fenmetix.libsupersdk.util.LogUtil
import com.fenmetix.supersdk.andFirebaseMessage.R

class MyFirebaseMessing : FirebaseMessagingService() {

    /**
     * Every post uses NOTIFICATION_ID, so a new message replaces the one still showing rather than
     * stacking. CHANNEL_ID must match in the builder and the registered channel.
     */
    companion object {
        const val CHANNEL_ID = "YUN_CHANG_V2"
        const val CHANNEL_NAME = "NOTIFICATION"
        const val NOTIFICATION_ID = 110
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // notification is null for data-only messages, which post no notification.
        if (remoteMessage.notification == null) return
        val title = remoteMessage.notification?.title
        val body = remoteMessage.notification?.body

        LogUtil.d("Firebase title: $title content: $body")

        setNotification(title,body)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogUtil.d("FireBase New Token:  $token")
    }

    private fun setNotification(title: String?, content: String?) {
        val builder = Notification.Builder(this)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(null)
            .setSmallIcon(R.drawable.firebase_notification_icon)
            .setAutoCancel(true)
        // From Android O a notification with no registered channel is not shown, so the channel is
        // created before posting. Creating an existing ID again keeps the user's importance
        // setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val notificationCompatManager = NotificationManagerCompat.from(this)

        notificationCompatManager.notify(NOTIFICATION_ID, builder.build())
    }
}
