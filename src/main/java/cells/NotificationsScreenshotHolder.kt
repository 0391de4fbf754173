/*
 * Screenshot holder for the notifications layout that uses only the base description and response
 * binding.
 */
package cells

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renrovel.drive.R

class NotificationsScreenshotHolder(parent: ViewGroup) :
    ScreenshotHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_notifications_screenshot, parent, false))
