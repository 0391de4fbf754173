/*
 * Footer settings cell whose only control is a bug-report button.
 */
package cells

import android.view.LayoutInflater
import android.view.ViewGroup
import app.settings.cell.SettingCellHolder
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton

class SettingsFooterHolder(group: ViewGroup) : SettingCellHolder(
    LayoutInflater.from(group.context).inflate(
        R.layout.vh_setting_cell_dashboard_footer,
        group,
        false
    ),
    SettingCellHolder.CellType.SETTINGS_FOOTER
) {
    val sendBugReportButton: HwButton = itemView.findViewById(R.id.b_send_bug_report)

    /**
     * Overrides the base title behavior, so a title given to this cell becomes the button's label.
     */
    override fun setTitle(title: String) {
        sendBugReportButton.text = title
    }

}
