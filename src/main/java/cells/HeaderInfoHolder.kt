/*
 * Settings header cell that gathers its info click area and info button into infoViews, so callers
 * can attach one handler to both.
 */
package cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.settings.cell.SettingCellHolder
import com.renrovel.drive.R

class HeaderInfoHolder(group: ViewGroup) : SettingCellHolder(
    LayoutInflater.from(group.context).inflate(
        R.layout.vh_setting_cell_header_info,
        group,
        false
    ),
    SettingCellHolder.CellType.HEADER_INFO
) {
    val infoViews: ArrayList<View>

    init {
        val flClickSpaceInfo = itemView.findViewById<View>(R.id.fl_click_space_info)
        val buttonInfo = itemView.findViewById<View>(R.id.button_info)
        // The order is fixed: the click-space frame comes first, then the button.
        infoViews = arrayListOf(flClickSpaceInfo, buttonInfo)
        val titleView = itemView.findViewById<View>(R.id.tv_device_setting_cell_title) as TextView
    }
}
