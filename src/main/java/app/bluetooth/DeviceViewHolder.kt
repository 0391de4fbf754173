/*
 * Holds the views of one device row, looked up once when the holder is created. setDeviceName puts
 * a space before each opening parenthesis, so "HUD(2)" shows as "HUD (2)".
 */
package app.bluetooth

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView

class DeviceViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val iconViewFutage = itemView.findViewById<View>(R.id.iv_device_futage) as ImageView
    val deviceName = itemView.findViewById<View>(R.id.hwtv_device_name) as HwTextView
    val statusIcon = itemView.findViewById<View>(R.id.iv_process_icon) as ImageView

    var state = DeviceListAdapter.ConnectionState.NO

    fun setDeviceName(name: String) {
        deviceName.text = name.replace("(", " (")
    }
}
