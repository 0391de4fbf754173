/*
 * Settings cell that inflates the disconnect-device layout and tags it with the RED_COLOR_ACTION
 * cell type, adding no fields or behavior.
 */
package cells

import android.view.LayoutInflater
import android.view.ViewGroup
import app.settings.cell.SettingCellHolder
import com.renrovel.drive.R

class DisconnectDeviceHolder(group: ViewGroup) : SettingCellHolder(
    LayoutInflater.from(group.context).inflate(
        R.layout.vh_settings_cell_disconnect_device,
        group,
        false
    ), SettingCellHolder.CellType.RED_COLOR_ACTION
)
