/*
 * Binds the navigation settings list, whose items come from the menu resource handed to the base
 * adapter, to cells by view type. Headers get upper-cased titles, and switch cells show a stored
 * route or voice flag and report taps to a per-option listener. Checkmark rows mark the active map
 * provider. Changing the provider goes through showProviderChangeDialog, which keeps at most one
 * dialog referenced in alertDialog.
 */
package app.settings.navigation

import android.content.Context
import android.text.Html
import android.text.Spanned
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import analytics.TrackingDispatcher
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.menu.sections.MenuSectionBuilder
import app.menu.sections.MenuSectionProvider
import app.prefs.MenuRecyclerAdapter
import app.prefs.SettingsStore
import app.settings.cell.CheckmarkCell
import app.settings.cell.SettingCellHolder
import app.settings.cell.SwitchCell
import app.settings.cell.TitledCell
import app.settings.list.ColorClickListener
import app.update.ota.OtaUpdateManager
import com.renrovel.drive.R
import map.MapContentEngine
import java.util.Locale

class NavigationMenuAdapter(context: Context, hudConnection: HudConnection, hudSettingsSync: HudSettingsSync, trackingDispatcher: TrackingDispatcher, otaUpdateManager: OtaUpdateManager, @JvmField val settingsManager: SettingsStore, val provider: MapContentEngine) : MenuRecyclerAdapter(context, hudConnection, hudSettingsSync, trackingDispatcher, otaUpdateManager, settingsManager, provider, R.menu.subsetting_navigation_menu) {
    /**
     * Last dialog built by showProviderChangeDialog; null until the first call, and dismissed before
     * it is replaced.
     */
    var alertDialog: AlertDialog? = null

    /**
     * Takes the menu item at the same position as the cell and branches on viewType. For switch
     * and checkmark types the holder must also be the matching cell class, or the casts below
     * throw ClassCastException.
     */
    override fun bindItem(item_holder: TitledCell, position: Int, viewType: Int) {
        val menuItem = menu.getItem(position)
        val viewHolder = item_holder as RecyclerView.ViewHolder
        // The plain title is set for every type first, so a header only overrides it with an
        // upper-cased copy: "Route" becomes "ROUTE" under an English default locale.
        item_holder.setTitle(menuItem.title.toString())
        if (viewType == SettingCellHolder.CellType.HEADER.iType) {
            item_holder.setTitle(menuItem.title.toString().uppercase(Locale.getDefault()))
        } else if (viewType == SettingCellHolder.CellType.SEPARATOR.iType) {
            // Separators skip all further binding.
            return
        } else if (viewType == SettingCellHolder.CellType.SWITCH.iType) {
            settingsManager.getMapProviderName()
            // Each branch reads its flag, shows it and installs a SettingSwitchListener holding
            // this adapter and an index from 0 to 5 that differs per option. Item ids not listed
            // here get no state or listener from this method.
            when (menuItem.itemId) {
                R.id.device_setting_menu_option_toll -> {
                    val isActivated = settingsManager.isOptionAvoidTollRoads()
                    (item_holder as SettingCellHolder).setSwitchChecked(isActivated)
                    (viewHolder as SwitchCell).setSwitchOnClickListener(SettingSwitchListener(this, 5))
                }

                R.id.device_setting_menu_option_motorways -> {
                    // Read straight from prefs with false as the default, so an option never saved
                    // shows as off.
                    val isActivated = settingsManager.prefs.getBoolean("OPTION_MOTORWAY_JUNCTION", false)
                    (item_holder as SettingCellHolder).setSwitchChecked(isActivated)
                    (viewHolder as SwitchCell).setSwitchOnClickListener(SettingSwitchListener(this, 2))
                }

                R.id.device_setting_menu_option_ferry -> {
                    val isActivated = settingsManager.prefs.getBoolean("OPTION_AVOID_FERRIES", false)
                    (item_holder as SettingCellHolder).setSwitchChecked(isActivated)
                    (viewHolder as SwitchCell).setSwitchOnClickListener(SettingSwitchListener(this, 3))
                }

                R.id.device_setting_menu_option_unpaved_roads -> {
                    val isActivated = settingsManager.prefs.getBoolean("OPTION_UNPAVED_ROADS", false)
                    (item_holder as SettingCellHolder).setSwitchChecked(isActivated)
                    (viewHolder as SwitchCell).setSwitchOnClickListener(SettingSwitchListener(this, 1))
                }

                R.id.device_setting_menu_option_shuttle -> {
                    val isActivated = settingsManager.prefs.getBoolean("OPTION_AVOID_CAR_SHUTTLE_TRAINS", false)
                    (item_holder as SettingCellHolder).setSwitchChecked(isActivated)
                    (viewHolder as SwitchCell).setSwitchOnClickListener(SettingSwitchListener(this, 4))
                }

                R.id.device_setting_menu_title_voice_assistant -> {
                    val isActivated = settingsManager.isVoiceEnabled()
                    (item_holder as SettingCellHolder).setSwitchChecked(isActivated)
                    (viewHolder as SwitchCell).setSwitchOnClickListener(SettingSwitchListener(this, 0))
                }
            }
        } else if (viewType == SettingCellHolder.CellType.OPTION_WITH_CHECKMARK.iType) {
            // Only rows titled as one of the two known providers get their checkmark set. It is
            // shown when getMapProviderName() equals that displayed title exactly.
            val bindingItem = viewHolder as CheckmarkCell
            val title = bindingItem.getTitle()
            if (title == context.getString(R.string.map_provider_here))
            {
                bindingItem.setCheckmarkVisible(settingsManager.getMapProviderName() == bindingItem.getTitle())
            } else if (title == context.getString(R.string.map_provider_yandex)) {
                bindingItem.setCheckmarkVisible(settingsManager.getMapProviderName() == bindingItem.getTitle())
            }
            // Every checkmark row, matched or not, gets a ColorClickListener bound to this adapter
            // and holder.
            viewHolder.itemView.setOnClickListener(ColorClickListener(this, viewHolder))
        }
    }

    override fun createPresenter(): MenuSectionProvider {
        return MenuSectionBuilder(context, 1)
    }

    override fun refreshItems() {

    }

    fun showProviderChangeDialog(provider: String) {
        // Dismisses the earlier dialog before its reference is overwritten, so only the newest one is
        // on screen.
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        val alertDialogBuilder = AlertDialog.Builder(context)
        var message: Spanned
        // The description is wrapped in a font tag with a fixed colour and parsed by
        // Html.fromHtml, so any markup inside the resource string is parsed as well.
        message =
            Html.fromHtml("<font color='#FFFFFF'>" + context.getString(R.string.navigation_map_provider_change_alert_desc) + "</font>")
        alertDialogBuilder.setMessage(message)
        // Only a positive button is set. OK hands the chosen provider to DialogClickListener
        // together with this adapter.
        alertDialogBuilder.setPositiveButton(context.getString(R.string.common_button_ok), DialogClickListener(this, provider))

        alertDialog = alertDialogBuilder.create()
        alertDialog?.show()
    }
}
