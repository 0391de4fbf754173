/*
 * Drives the speed alerts settings list on top of MenuRecyclerAdapter. getItemCount rebuilds the
 * menu from XML on every call and prunes items by the stored alert method, then bindItem fills
 * each row by cell type from SettingsStore and attaches a click listener. Because bindItem indexes
 * into menu.f, it relies on getItemCount having rebuilt the menu first with the current method, so
 * after a settings change the adapter must be notified for both to run again.
 */
package settings.speed

import analytics.TrackingDispatcher
import android.content.Context
import android.view.MenuInflater
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.menu.sections.MenuSectionBuilder
import app.menu.sections.MenuSectionProvider
import app.prefs.MenuRecyclerAdapter
import app.prefs.SettingsStore
import app.settings.cell.CheckmarkCell
import app.settings.cell.SettingCellHolder
import app.settings.cell.TitledCell
import app.settings.cell.ValueCell
import app.update.ota.OtaUpdateManager
import com.renrovel.drive.R
import java.util.Locale
import map.MapContentEngine

class SpeedLimitMenu(
    context: Context,
    hudConnection: HudConnection,
    speedController: HudSettingsSync,
    trackingDispatcher: TrackingDispatcher,
    otaUpdateManager: OtaUpdateManager,
    settings: SettingsStore,
    mapContentEngine: MapContentEngine
) : MenuRecyclerAdapter(context,
    hudConnection,
    speedController,
    trackingDispatcher,
    otaUpdateManager,
    settings,
    mapContentEngine,
    R.menu.subsetting_speed_menu) {

    @JvmField val settings: SettingsStore
    @JvmField val speedController: HudSettingsSync

    /**
     * Callbacks for opening the pickers; SpeedSettingsFragment implements it, and its showMap
     * opens the speed adjustment picker.
     */
    interface SpeedMenuListener {
        fun showSpeedLimitPicker()
        fun showTolerancePicker()
        fun showMap()
    }

    /**
     * Copies the constructor arguments into the properties declared above, which bindItem and
     * getItemCount read.
     */
    init {
        this.speedController = speedController
        this.settings = settings
    }

    override fun onReleased() {

    }

    override fun bindItem(holder: TitledCell, index: Int, type: Int) {
        val item: MenuItem = menu.getItem(index)
        val viewHolder = holder as RecyclerView.ViewHolder
        // Every row, separators included, gets its title before the type checks.
        holder.setTitle(item.title.toString())
        if (type == SettingCellHolder.CellType.SEPARATOR.iType) {
            return
        } else if (type == SettingCellHolder.CellType.ACCESSORY_WITH_VALUE.iType) {
            val cell = viewHolder as ValueCell
            when (item.itemId) {
                R.id.settings_menu_item_title_speed_adjustment -> {
                    // A stored adjustment of 5 shows as "5%".
                    cell.setValue(settings.speedAdjustmentValue.toString() + "%")
                }
                R.id.settings_speed_alerts_tolerance -> {
                    // Unit type 0 selects km/h and any other value mph, lowercased in the default
                    // locale; a tolerance of 3 shows as "+3 " followed by that unit.
                    val speedName =
                        if (settings.speedUnitType == 0) viewHolder.itemView.context.resources.getString(R.string.common_units_speed_kmh)
                            .lowercase(Locale.getDefault()) else viewHolder.itemView.context.resources.getString(R.string.common_units_speed_mph)
                            .lowercase(Locale.getDefault())
                    cell.setValue("+" + settings.speedToleranceValue + " " + speedName)
                }
                R.id.settings_speed_limit_value_selector -> {
                    val speedName =
                        if (settings.speedUnitType == 0) viewHolder.itemView.context.resources.getString(R.string.common_units_speed_kmh)
                            .lowercase(Locale.getDefault()) else viewHolder.itemView.context.resources.getString(R.string.common_units_speed_mph)
                            .lowercase(Locale.getDefault())
                    cell.setValue(settings.speedAlertsValue.toString() + " " + speedName)
                }

            }
            // Value cells pass 0 as the last listener argument and checkmark cells pass 1.
            viewHolder.itemView.setOnClickListener(SettingsMenuClickListener(item, this, 0))
        } else if (type == SettingCellHolder.CellType.OPTION_WITH_CHECKMARK.iType) {
            val cell = viewHolder as CheckmarkCell
            // Speed alerts method: 0 = auto, 1 = manual, 2 = disabled
            when (item.itemId) {
                R.id.settings_speed_limit_menu_variant_disabled -> {
                    cell.setCheckmarkVisible(settings.speedAlertsMethod == 2)
                }
                R.id.settings_speed_limit_menu_variant_auto -> {
                    cell.setCheckmarkVisible(settings.speedAlertsMethod == 0)
                }
                R.id.settings_speed_limit_menu_variant_manual -> {
                    cell.setCheckmarkVisible(settings.speedAlertsMethod == 1)
                }

            }
            viewHolder.itemView.setOnClickListener(SettingsMenuClickListener(item, this, 1))
        }
    }

    override fun createPresenter(): MenuSectionProvider {
        return MenuSectionBuilder(context, 0)
    }

    /**
     * RecyclerView calls this often, and each call re-inflates the whole menu, so the count always
     * reflects the current alert method.
     */
    override fun getItemCount(): Int {
        // Resets the menu while item change dispatching is held back
        menu.clearAll()
        MenuInflater(context).inflate(R.menu.subsetting_speed_menu, menu)
        // Auto hides the manual value row; manual hides tolerance and its footer; disabled hides
        // all three. With a full menu size of N, disabled returns N minus 3.
        if (settings.speedAlertsMethod == 0) {
            menu.removeItem(R.id.settings_speed_limit_value_selector)
        }
        if (settings.speedAlertsMethod == 1) {
            menu.removeItem(R.id.settings_menu_item_speed_adjustment_footer_description)
            menu.removeItem(R.id.settings_speed_alerts_tolerance)
        }
        if (settings.speedAlertsMethod == 2) {
            menu.removeItem(R.id.settings_menu_item_speed_adjustment_footer_description)
            menu.removeItem(R.id.settings_speed_alerts_tolerance)
            menu.removeItem(R.id.settings_speed_limit_value_selector)
        }
        // Hands the pruned menu to binder before returning its size, so positions and count match.
        binder.loadMenu(menu)
        return menu.size()
    }


}
