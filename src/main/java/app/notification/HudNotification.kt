/*
 * The ongoing notification shown while guidance runs: the next maneuver's icon, its distance and
 * the arrival time. NavigationController updates it whenever it sends a maneuver to the HUD and
 * cancels it when guidance stops.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.format.DateFormat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.navigation2.ManeuverIconMapper
import com.renrovel.drive.R
import navigation.NavigationController
import java.util.Date

class HudNotification(private val context: Context, private val controller: NavigationController) {

    val notificationId = 4201

    private val manager = NotificationManagerCompat.from(context)

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.navigation_notification_channel),
                NotificationManager.IMPORTANCE_LOW
            )
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }

    /**
     * text: the instruction, if any; distance: metres to the maneuver; eta: arrival time.
     */
    fun update(text: String, distance: Int, info: ManeuverIconMapper.ManeuverIconData, eta: Date) {
        val title = context.getString(R.string.navigation_notification_distance, distance)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(if (info.iconType != -1) info.iconType else R.drawable.ic_maneuver_straight_forward)
            .setContentTitle(if (text.isEmpty()) title else "$title  $text")
            .setContentText(context.getString(R.string.navigation_notification_eta, DateFormat.getTimeFormat(context).format(eta)))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
        manager.notify(notificationId, notification)
    }

    fun cancel(id: Int) {
        manager.cancel(id)
    }

    companion object {
        const val CHANNEL_ID = "navigation"
    }
}
