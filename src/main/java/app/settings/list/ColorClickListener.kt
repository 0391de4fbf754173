/*
 * One click listener for several rows and cells; the constructor used decides what a click does:
 * a switch row toggles the shared state of its list; the device-status settings button forwards
 * to the dashboard's settings click listener; a dashboard preview reports its section; a map
 * provider row asks to change the provider unless it is the current one; the Wi-Fi frequency row
 * opens its pop-up menu; the location panel's button asks for the permission again or, when the
 * system no longer asks, opens the app's settings page; a colour cell selects its colour in the
 * table or hands the cell's colour name to the given function.
 */
package app.settings.list

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import app.menu.AlternativeMenuSelector
import app.settings.cell.CheckmarkCell
import app.settings.cell.SwitchCell
import app.settings.navigation.NavigationMenuAdapter
import app.settings2.AdvancedSettingsMenu
import cells.DashboardEditorHolder
import cells.DeviceStatusHolder
import colorpicker.ColorViewHolder
import com.renrovel.drive.R
import com.renrovel.drive.views.LockScreenPanel
import com.renrovel.drive.views.override.HwColorTable

class ColorClickListener private constructor(
    private val kind: Int,
    private val owner: Any,
    private val target: Any
) : View.OnClickListener {

    constructor(list: SettingsAdapter, cell: SwitchCell) : this(0, list, cell)

    constructor(listener: View.OnClickListener, holder: DeviceStatusHolder) : this(1, listener, holder)

    constructor(listener: DashboardEditorHolder.SectionListener, holder: DashboardEditorHolder) : this(2, listener, holder)

    constructor(adapter: NavigationMenuAdapter, holder: RecyclerView.ViewHolder) : this(3, adapter, holder)

    constructor(item: MenuItem, menu: AdvancedSettingsMenu) : this(4, item, menu)

    constructor(view: LockScreenPanel, activity: Activity) : this(5, view, activity)

    constructor(table: HwColorTable, colorName: String) : this(6, table, colorName)

    constructor(onColor: (String) -> Unit, holder: ColorViewHolder) : this(7, onColor, holder)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val list = owner as SettingsAdapter
                list.states[null] = !(list.states[null] ?: false)
                list.notifyDataSetChanged()
            }
            1 -> (owner as View.OnClickListener).onClick(view)
            2 -> (target as DashboardEditorHolder).sectionTitle?.let {
                (owner as DashboardEditorHolder.SectionListener).onSectionChanged(it)
            }
            3 -> {
                val adapter = owner as NavigationMenuAdapter
                val title = (target as CheckmarkCell).getTitle()
                if (title != adapter.settingsManager.getMapProviderName()) {
                    adapter.showProviderChangeDialog(title)
                }
            }
            4 -> {
                val menu = target as AdvancedSettingsMenu
                AlternativeMenuSelector(menu.context).show(R.menu.menu_context_wifi_frequency, menu)
            }
            5 -> {
                val activity = target as Activity
                (owner as LockScreenPanel).hasUserResponed = true
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                        400
                    )
                } else {
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    )
                }
            }
            6 -> {
                val table = owner as HwColorTable
                table.selectedColor = target as String
                table.setColor(target)
            }
            else -> (owner as (String) -> Unit).invoke((target as ColorViewHolder).selectedColorName)
        }
    }
}
