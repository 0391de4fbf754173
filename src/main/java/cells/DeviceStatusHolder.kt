/*
 * Settings cell for a device that looks up its status text, update-info view, settings button and
 * two connection icons once in init, so callers can bind them directly.
 */
package cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import app.settings.cell.SettingCellHolder
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView

class DeviceStatusHolder(parent: ViewGroup) : SettingCellHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.vh_setting_cell_device,
        parent,
        false
    ), SettingCellHolder.CellType.DEVICE_STATUS
) {
    /**
     * Declared without initializers; Kotlin requires each val to be assigned exactly once in init.
     */
    val statusText: HwTextView
    val updateInfoView: View
    val settingsButton: Button
    val connectCheckmark: ImageView
    val obdConnectIcon: ImageView

    init {
        // The cast throws if the id is missing or refers to a view that is not an ImageView.
        val futageView = itemView.findViewById<View>(R.id.iv_futage_view_vh) as ImageView
        statusText = itemView.findViewById(R.id.hwtv_device_status)
        updateInfoView = itemView.findViewById(R.id.v_device_update_info)
        settingsButton = itemView.findViewById(R.id.b_device_setting)
        connectCheckmark = itemView.findViewById(R.id.iv_device_connect_checkmark)
        obdConnectIcon = itemView.findViewById(R.id.iv_device_obdii_connect)
    }
}
