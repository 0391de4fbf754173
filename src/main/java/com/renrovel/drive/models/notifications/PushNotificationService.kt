/*
 * Shows the title and body of each incoming Firebase Cloud Messaging notification payload as a
 * local high-priority notification. On API 26 and later it registers channel "1" before every post
 * (registering an existing ID again does not create a duplicate), and the builder uses that same
 * channel ID. The fixed notify ID 1 makes each new message replace the one shown before. Title and
 * body are null when the message has no notification payload. onNewToken does nothing with the
 * token it receives.
 */
package com.renrovel.drive.models.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.renrovel.drive.R

/**
 * The token is neither stored nor sent anywhere.
 */
class PushNotificationService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val title = remoteMessage.notification?.title
        val body = remoteMessage.notification?.body

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "1"
            val name = "test channel"
            val description = "test channel description"
            val importance = NotificationManager.IMPORTANCE_HIGH

            val mChannel = NotificationChannel(id, name, importance)

            mChannel.description = description
            mChannel.setShowBadge(true)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            val nm = getSystemService(NotificationManager::class.java)
            nm.createNotificationChannel(mChannel)
        }

        // The channel ID must match the "1" registered above so the notification is shown on API
        // 26 and later.
        val builder = NotificationCompat.Builder(this, "1")

        builder.setSmallIcon(R.drawable.ic_notification_foreground_mini)
        builder.setContentTitle(title)
        builder.setContentText(body)
        builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)

        builder.setPriority(NotificationCompat.PRIORITY_MAX)

        val notifyID = 1 // ID of notification

        val notification = builder.build()
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Reusing ID 1 replaces the previous notification rather than adding another.
        notificationManager.notify(notifyID, notification) // int id allows you to update the notification later on.
    }
}
