/*
 * Settings cell for the dashboard-editor preview that exposes a section header, a device dashboard
 * preview and a nullable sectionTitle for callers to set.
 */
package cells

import android.view.LayoutInflater
import android.view.ViewGroup
import app.settings.cell.SettingCellHolder
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import com.renrovel.drive.views.widgets.HwDeviceDashboardPreView

class DashboardEditorHolder(group: ViewGroup) : SettingCellHolder(
    LayoutInflater.from(group.context).inflate(
        R.layout.vh_setting_dashboard_editor_preview,
        group,
        false
    ),
    SettingCellHolder.CellType.DASHBOARD_EDITOR
) {
    val sectionHeader: HwTextView = itemView.findViewById(R.id.hwtv_edit_section_header)
    val dashboardPreview: HwDeviceDashboardPreView =
        itemView.findViewById(R.id.layout_dashboard_preview_navigation)
    var sectionTitle: String? = null

    /**
     * Callback contract for reporting a changed section by its nullable name; this holder declares
     * it but never calls it.
     */
    interface SectionListener {
        fun onSectionChanged(str: String)
    }

}
