/*
 * Binds each row of a settings menu to its cell by view type, reading values from
 * settingsProvider, updateInfo, hotspotController and appState, and wiring click listeners that
 * call back into this adapter with an integer action code. Menu choices come back through
 * onMenuItemSelected, which sends display-mode ids to setDisplayMode, engine ids to setEngineType,
 * and currency, speed unit, map provider and Wi-Fi frequency ids straight to the store. setDisplayMode saves the mode first
 * and then either applies it through applyMirroringMode or asks for hotspot credentials in a
 * dialog. The single dialog field is shared by the hotspot dialog and the error dialog, and each
 * one dismisses the earlier dialog before showing its own. Several paths cast context to an Activity
 * or HwSettingActivity and cast presenter to PreferenceSectionBuilder, so those paths need a
 * matching host and menu.
 */
package app.prefs

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.wifi.WifiManager
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import analytics.TrackingDispatcher
import setup.SetupMethod
import app.dashboard2.DismissClickListener
import app.coroutines.untilRange
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.menu.AlternativeMenuSelector
import app.menu.sections.MenuSectionBuilder
import app.menu.sections.MenuSectionProvider
import app.menu.sections.PreferenceSectionBuilder
import app.settings.CarTypeAdapter
import app.settings.cell.MidValueCell
import app.settings.cell.RedDotAlertCell
import app.settings.cell.SettingCellHolder
import app.settings.cell.SwitchCell
import app.settings.cell.TitledCell
import app.units.Quantity
import app.units.UnitFormatter
import cells.CarSelectorHolder
import cells.CastingModeHolder
import cells.DisconnectDeviceHolder
import cells.RedDotAccessoryHolder
import com.renrovel.drive.HwApplication
import com.renrovel.drive.R
import com.renrovel.drive.core.dashboard.menu.settings.HwSettingActivity
import com.renrovel.drive.views.cells.custom.NonScrollingLayoutManager
import map.MapContentEngine
import app.update.ota.OtaUpdateManager

/**
 * RecyclerView adapter for the HUD device settings screen.
 *
 * Extends [MenuRecyclerAdapter], providing the concrete rendering rules for
 * every settings cell type: display mode, engine type, currency, speed unit,
 * fuel economy and cost, app version, update status, OBD connect, and car selector.
 *
 * The AlertDialogs for the manual hotspot name and password entry and for a
 * failed settings change are the only non-RecyclerView UI elements this
 * adapter owns directly.
 *
 * @param context         Activity context used for resource lookups and dialog creation.
 * @param hudConnection   HUD connection; passed to the base adapter.
 * @param hotspotController Applies the HUD hotspot mode.
 * @param analyticsTracker  Analytics tracker.
 * @param updateInfo      Update version and download-state holder.
 * @param settingsProvider Settings and preferences store.
 * @param appState        MapContentEngine: current route and map state.
 * @param menuResId       Menu resource for this adapter instance.
 */
open class DeviceSettingsAdapter(
        context: Context, hudConnection: HudConnection, @JvmField val hotspotController: HudSettingsSync,
        val analyticsTracker: TrackingDispatcher, val updateInfo: OtaUpdateManager, @JvmField val settingsProvider: SettingsStore,
        @JvmField val appState: MapContentEngine, menuResId: Int
) : MenuRecyclerAdapter(context, hudConnection, hotspotController,
                        analyticsTracker, updateInfo, settingsProvider, appState, menuResId) {

    /**
     * Last dialog this adapter created. Each new dialog replaces it, and the old one is dismissed
     * first, so at most one of these dialogs is visible at a time.
     */
    @JvmField var dialog: AlertDialog? = null

    init {
        // Runs once at construction. When consumption is not entered manually
        // (isFuelConsumptionMethod is false), the stored consumption is recalculated from the
        // engine type and car name, so the fuel-economy cell matches the current selections.
        // setEngineType repeats this step.
        if (!settingsProvider.isFuelConsumptionMethod) {
            settingsProvider.fuelConsumptionValue = SetupMethod.Auto.estimate(settingsProvider.engineTypeName,
                    settingsProvider.carName, settingsProvider.context)
        }
    }

    override fun createPresenter(): MenuSectionProvider {
        // Both advanced menus, release and debug, get a MenuSectionBuilder. Every other menu gets
        // a PreferenceSectionBuilder, which the casts in applyMirroringMode, setEngineType and car
        // selection rely on.
        return when (menuResId) {
            R.menu.subsettings_advanced_menu, R.menu.subsettings_advanced_menu_debug -> MenuSectionBuilder(context, 0)
            else -> PreferenceSectionBuilder(context)
        }
    }

    /** @return number of items in the data menu */
    override fun getItemCount(): Int {
        // One row per top-level menu item. Submenu items do not become rows.
        return menu.size()
    }

    override fun readFirstSubItemNumber(position: Int): Int {
        // Reads a number from the title of the first submenu item. A title of "3" gives 3. A
        // non-numeric title, a missing submenu or an empty submenu gives 0.
        var subMenu = menu.getItem(position).subMenu
        var `val` = 0
        // An empty submenu is treated as missing, so getItem(0) is never called on it.
        if (subMenu == null || subMenu.size() <= 0) {
            subMenu = null
        }

        if (subMenu != null) {
            `val` = "${subMenu.getItem(0).title}".toIntOrNull() ?: 0
        }
        return `val`
    }

    override fun onDetach() {}

    /**
     * Each branch casts holder to the concrete cell class for its view type. The view type
     * reported for a row must therefore match the holder created for it, or the cast throws
     * ClassCastException.
     */
    override fun bindItem(holder: TitledCell, position: Int, viewType: Int) {
        val item = menu.getItem(position)
        val vh = holder as RecyclerView.ViewHolder
        // This is the default title for every view type. The header and footer branches overwrite
        // it below.
        holder.setTitle(item.title.toString())
        if (viewType == SettingCellHolder.CellType.HEADER.iType) {
            // Headers are shown uppercased using the default locale, because toUpperCase is called
            // without a locale argument.
            val title = item.title.toString().toUpperCase()
            holder.setTitle(title)
        } else if (viewType == SettingCellHolder.CellType.SETTINGS_FOOTER.iType) {
            val title = context.getString(R.string.settings_bugreport_send_report_button)
            holder.setTitle(title)
            // Both footer buttons use SettingsClickListener. The second argument picks the action:
            // 0 for the terms button and 1 for the bug-report button.
            val listener = SettingsClickListener(this, 0)
            (holder as SettingCellHolder).termsButton?.setOnClickListener(listener)

            val reportListener = SettingsClickListener(this, 1)
            holder.bugReportButton?.setOnClickListener(reportListener)

            try {
                // Builds "versionName:code". On API 28 and later it uses longVersionCode, and on
                // older releases it uses the int versionCode, for example "2.1.0:215". If the
                // package cannot be found, the exception is only logged and the version text is
                // left unset.
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val `val` = pInfo.versionName + ":" + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    pInfo.longVersionCode
                else
                    pInfo.versionCode
                holder.setVersion(`val`)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        } else if (viewType == SettingCellHolder.CellType.ACCESSORY.iType) {
            // Clicking in the list
            vh.itemView.setOnClickListener(MenuItemClickListener(item, this, 0))
        } else if (viewType == SettingCellHolder.CellType.ACCESSORY_WITH_RED_DOT_ALERT.iType) {
            // Only the route-options row of this type is handled. Its red dot is always hidden and
            // its click goes to action 2. Other rows of this type get neither change.
            if (item.title ==
                    context.resources.getString(R.string.settings_section_title_route_options)) {
                val cell = holder as RedDotAlertCell
                val redDotView = cell.itemView.findViewById<View>(R.id.v_red_dot)
                if (redDotView != null) {
                    redDotView.visibility = View.INVISIBLE
                }

                vh.itemView.setOnClickListener(SettingsClickListener(this, 2))
            }
        } else if (viewType == SettingCellHolder.CellType.ACCESSORY_WITH_RED_DOT_OR_DESCRIPTION.iType) {
            val cell = holder as RedDotAccessoryHolder
            // An update counts as pending only when the file size is positive and a target version
            // is known. For example, fileSize 0 gives no dot even when a target version is set.
            val showDot = updateInfo.fileSize > 0 &&
                    updateInfo.targetVersion != null

            // The dot and the accessory icon share one visibility, and the description and value
            // texts take the opposite one, so exactly one pair shows. INVISIBLE keeps the space of
            // the hidden views in the layout.
            val viewRedDot = cell.itemView.findViewById<View>(R.id.v_red_dot)
            val viewUpdate = cell.itemView.findViewById<View>(R.id.iv_icon_accessory)
            if (viewRedDot != null) {
                viewRedDot.visibility = if (showDot) View.VISIBLE else View.INVISIBLE
            }
            if (viewUpdate != null) {
                viewUpdate.visibility = if (showDot) View.VISIBLE else View.INVISIBLE
            }
            val textDescription =
                    cell.itemView.findViewById<View>(R.id.tv_device_setting_cell_value_description)
            if (textDescription != null) {
                textDescription.visibility = if (!showDot) View.VISIBLE else View.INVISIBLE
            }
            val textValue = cell.itemView.findViewById<View>(R.id.tv_device_setting_cell_value)
            if (textValue != null) {
                textValue.visibility = if (!showDot) View.VISIBLE else View.INVISIBLE
            }

            // The row becomes clickable (action 3) only while an update is pending. Otherwise the
            // row shows a status text.
            if (showDot) {
                vh.itemView.setOnClickListener(SettingsClickListener(this, 3))
            } else {
                // No new version update
                if (updateInfo.lastFileVersion != null) {
                    // And Last check version is already updated latest version
                    val title1 =
                            context.resources.getString(R.string.update_version_uptodate).replace("%@", updateInfo.lastFileVersion.toString())
                    // When a last checked version exists, the row shows the up-to-date title and
                    // that version as its value.
                    holder.setTitle(title1)
                    val value =
                            updateInfo.lastFileVersion.toString()
                    (holder as SettingCellHolder).setValue(value)
                } else if (updateInfo.lastFileVersion == null || hotspotController.connectionState.value == false) {
                    // When no last checked version is known, the row shows the not-connected title
                    // with an empty value.
                    val title1 =
                            context.resources.getString(R.string.settings_update_state_not_connected)
                    holder.setTitle(title1)
                    (holder as SettingCellHolder).setValue("")
                }
            }
        } else if (viewType == SettingCellHolder.CellType.SEPARATOR.iType) {
            // Separators get nothing beyond the default title.
            return
        } else if (viewType == SettingCellHolder.CellType.CASTING_MODE.iType) {
            (holder as SettingCellHolder).setValue(settingsProvider.modeName)
            val extraContainer =
                    (holder as CastingModeHolder).extraContentContainer
            // Mode 0 collapses the extra container with GONE. Any other mode shows it.
            if (settingsProvider.modeType != 0) {
                extraContainer.visibility = View.VISIBLE
            } else {
                extraContainer.visibility = View.GONE
            }
            var text: String? = null
            // The instruction text depends on the mode. Mode 1 fills its template with the hotspot
            // device label, or a fixed fallback when the label is null. Mode 2 uses its own
            // template. Any other mode, including 0, uses the miracast description.
            if (settingsProvider.modeType == 1) {
                val format =
                        context.resources.getString(R.string.settings_mirroring_howto_alert_android)
                text = String.format(format,
                                     hotspotController.deviceLabel ?: "Acme Display (xxxx)")
            } else if (settingsProvider.modeType == 2) {
                val textTemplate =
                        context.resources.getString(R.string.settings_mirroring_howto_alert_android_ste)
                // The template goes through String.format with no arguments, so it must not
                // contain argument placeholders.
                text = String.format(textTemplate)
            } else {
                text = context.resources.getString(R.string.settings_mirroring_miracast_desc)
            }
            holder.castingInstruction.text = text
            // Tapping the casting-mode row triggers action 4.
            vh.itemView.setOnClickListener(SettingsClickListener(this, 4))
        } else if (viewType == SettingCellHolder.CellType.ACCESSORY_WITH_MID_VALUE.iType) {
            // Mid-value rows are matched by their localized title. A row of this type with another
            // title gets only the click listener.
            val cell = holder as MidValueCell
            if (item.title == context.getString(R.string.settings_fuel_economy_title)) {
                val item_title = context.getString(R.string.settings_fuel_economy_title)
                holder.setTitle(item_title)

                // isFuelConsumptionMethod set to true means the consumption value is entered
                // manually.
                val item_value =
                        if (settingsProvider.isFuelConsumptionMethod)
                            context.getString(R.string.settings_calculate_manually)
                        else
                            context.getString(R.string.settings_calculate_automatically)
                (holder as SettingCellHolder).setValue(item_value)
                // speedUnitType 0 selects metric. Any other value selects imperial.
                val unit = if (settingsProvider.speedUnitType == 0)
                    UnitFormatter.UnitType.UNIT_TYPE_METRIC
                else
                    UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
                // The consumption value is wrapped in Quantity.Empty and formatted by
                // SpeedFormatter for the chosen unit system. The result is cast to Float.
                val cons =
                        Quantity.Empty(settingsProvider.fuelConsumptionValue,
                                                                          context)
                val voldVal = UnitFormatter.SpeedFormatter(unit).format2<Float>(cons).value as Float
                // Formats to one decimal in the default locale. Locales with a decimal comma give
                // "7,5", which the replace turns into "7.5" before the consumption unit label is
                // appended.
                val voldValueSrt = String.format("%.01f", voldVal)
                val voldValueSrtWithPrefix =
                        voldValueSrt.replace(",", ".") + " " + settingsProvider.consumptionUnitLabel
                cell.midValue.text = voldValueSrtWithPrefix
            } else if (item.title == context.getString(R.string.settings_fuel_cost_title)) {
                val item_title = context.getString(R.string.settings_fuel_cost_title)
                holder.setTitle(item_title)
                val item_value =
                        if (settingsProvider.isFuelCostMethod)
                            context.getString(R.string.settings_calculate_manually)
                        else
                            context.getString(R.string.settings_calculate_automatically)
                (holder as SettingCellHolder).setValue(item_value)
                val unit = if (settingsProvider.speedUnitType == 0)
                    UnitFormatter.UnitType.UNIT_TYPE_METRIC
                else
                    UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL

                // A manual cost uses the stored fuelCostValue with the currency code. An automatic
                // cost is fetched first and then shown with the currency sign.
                if (settingsProvider.isFuelCostMethod) {
                    val cons =
                            Quantity.Volume(settingsProvider.fuelCostValue,
                                                                              context)
                    val voldVal = UnitFormatter.SpeedFormatter(unit).format2<Float>(cons).value as Float
                    val voldValueSrt = String.format("%.01f", voldVal)
                    val voldValueSrtWithPrefix =
                            voldValueSrt.replace(",",
                                                                                       ".") + " " + settingsProvider.currencyCode + " " + settingsProvider.fuelUnitName
                    cell.midValue.text = voldValueSrtWithPrefix
                } else {
                    // If no map location is known yet, a placeholder at latitude 0, longitude 0 is
                    // passed, so fetchFuelCost always receives a Location.
                    val location = appState.mapController.lastLocation ?:
                            Location("inner").apply {
                                latitude = 0.0
                                longitude = 0.0
                            }
                    // The cell text is set only when the callback runs. Until then the cell keeps
                    // its previous text.
                    settingsProvider.fetchFuelCost(location, {
                        val cons =
                                Quantity.Volume(settingsProvider.fuelCostValue,
                                                                                  context)
                        val formatter = UnitFormatter.SpeedFormatter(unit)
                        val voldVal = formatter.format2<Float>(
                                cons).value as Float
                        val voldValueSrt = String.format("%.01f", voldVal)
                        val voldValueSrtWithPrefix =
                                voldValueSrt.replace(",", ".") + " " + settingsProvider.currencySign + " " + settingsProvider.fuelUnitName
                        cell.midValue.text = voldValueSrtWithPrefix
                    })
                }
            }

            // Tapping either mid-value row runs MenuItemClickListener with code 1.
            vh.itemView.setOnClickListener(MenuItemClickListener(item, this, 1))
        } else if (viewType == SettingCellHolder.CellType.ACCESSORY_WITH_VALUE.iType) {
            // Value rows are matched by their localized title. For the speed unit, 0 shows km, 1
            // shows miles, and any other value leaves the value empty.
            if (item.title == context.getString(R.string.settings_mirroring_title)) {
                (holder as SettingCellHolder).setValue(settingsProvider.modeName)
            } else if (item.title == context.getString(R.string.speed_unit)) {
                var item_value = ""

                when (settingsProvider.speedUnitType) {
                    0 -> item_value = settingsProvider.context.getString(
                            R.string.common_units_distance_km)
                    1 -> item_value = settingsProvider.context.getString(
                            R.string.common_units_distance_miles)
                }

                (holder as SettingCellHolder).setValue(item_value)
            } else if (item.title == context.getString(R.string.settings_section_title_currency)) {
                (holder as SettingCellHolder).setValue(settingsProvider.currencyCode)
            } else if (item.title == context.getString(R.string.settings_engine_type_title)) {
                (holder as SettingCellHolder).setValue(settingsProvider.engineTypeName)
            } else if (item.title ==
                    context.getString(R.string.settings_section_title_map_providers)) {
                (holder as SettingCellHolder).setValue(settingsProvider.mapProviderName)
            } else if (item.title == context.getString(R.string.settings_close_app_title)) {
                (holder as SettingCellHolder).setValue("")
            }
            // Every value row, matched or not, gets MenuItemClickListener with code 2.
            vh.itemView.setOnClickListener(MenuItemClickListener(item, this, 2))
        } else if (viewType == SettingCellHolder.CellType.SWITCH.iType) {
            // Only the OBD switch is bound. Its checked state comes from isObdAutoConnect, and its
            // click goes to action 5.
            if (item.title == context.getString(R.string.settings_obd_title)) {
                (holder as SettingCellHolder).setSwitchChecked(settingsProvider.isObdAutoConnect)
                (vh as SwitchCell).setSwitchOnClickListener(SettingsClickListener(this, 5))
            }
        } else if (viewType == SettingCellHolder.CellType.CAR_SELECTOR.iType) {
            val cell = holder as CarSelectorHolder
            // The car index is stored in prefs under "CURRENT_CAR", with 0 when absent. The nested
            // list's adapter selects and redraws that row, and the same index is passed to l0.
            val currentCarPosition = settingsProvider.prefs.getInt(
                    "CURRENT_CAR", 0)
            // A missing nested adapter (the nullable cast gives null) skips the selection step.
            val adapter = cell.carSelectorList.adapter as CarTypeAdapter?
            if (adapter != null) {
                adapter.selectedIndex = currentCarPosition
                adapter.selectPosition(currentCarPosition)
                adapter.notifyItemChanged(currentCarPosition)
            }

            cell.carSelectorList.scrollToPosition(currentCarPosition)
            (holder as SettingCellHolder).setValue(settingsProvider.carName)

            // While a route is active, the nested list gets a layout manager that disables
            // scrolling, and any selection shows the error dialog instead.
            if (appState.isRouteActive()) {
                cell.carSelectorList.setLayoutManager(
                        NonScrollingLayoutManager(cell.itemView.context))
            }

            if (!appState.isRouteActive()) {
                // When no route is active, a selection reports the car name to analytics. It then
                // asks the presenter for its selection range and has the view show a dialog for
                // that range.
                cell.selectorListener = object : CarSelectorHolder.CarSelectionListener {
                    override fun onCarSelected() {
                        analyticsTracker.onTypeSelected(settingsProvider.carName)
                        val presenter =
                                binder as PreferenceSectionBuilder
                        val range = presenter.findSelectionRange()
                        val view = view as SettingsView?
                        if (view != null) {
                            view.showDialog(
                                    untilRange(range.first, range.last))
                        }
                    }
                }
            } else {
                cell.selectorListener = object : CarSelectorHolder.CarSelectionListener {
                    override fun onCarSelected() {
                        showSettingsErrorDialog()
                    }
                }
            }

        } else if (viewType == SettingCellHolder.CellType.RED_COLOR_ACTION.iType) {
            // The close row always gets the close-app title, aligned to the start, and its click
            // goes to action 6.
            val cell = holder as DisconnectDeviceHolder
            val item_title = context.getString(R.string.settings_close_app_title)
            holder.setTitle(item_title)
            (holder as SettingCellHolder).setTitleAlignedStart(true)

            vh.itemView.setOnClickListener(SettingsClickListener(this, 6))
        }
    }

    /** @param selected true for the casting mode, which also restarts the application's cast service */
    fun applyMirroringMode(selected: Boolean, mode: Int) {
        // A positive mode reports onFinished, and mode 0 reports onReset.
        if (mode > 0) {
            analyticsTracker.onFinished()
        } else {
            analyticsTracker.onReset()
        }

        // A frequency value of 0 (set by the auto menu id) allows 5 GHz when the device supports
        // it, and 1 (standard) always passes false. The hotspot mode comes from
        // settingsProvider.modeType, which setDisplayMode stores before calling this.
        if (settingsProvider.wifiFrequencyValue == 0) {
            // 5Ghz
            val wifiManager =
                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            hotspotController.applyHotspotMode(settingsProvider.modeType, wifiManager.is5GHzBandSupported())
        } else {
            hotspotController.applyHotspotMode(settingsProvider.modeType, false)
        }

        // The cast service is always stopped. When selected is true, the application then restarts
        // it. Context must be an HwSettingActivity.
        val activity = context as HwSettingActivity
        if (selected) {
            activity.stopCastService()
            val app = activity.getApplication() as HwApplication
            app.restartCastService()
        } else {
            activity.stopCastService()
        }
        // Mode 3 also opens the system cast settings screen. If the intent cannot be started, the
        // exception is caught and no screen opens.
        if (mode == 3) {
            try {
                context.startActivity(Intent("android.settings.CAST_SETTINGS"))
            } catch (e: Exception) {
                System.out.print("")
            }

        }

        // Finds the index of the last menu item whose groupId is R.id.s and passes it to showMode.
        // Items matching at 2 and 5 give 5. No match or a null menu gives 0.
        val view = view as SettingsView?
        if (view != null) {
            val presenter =
                    binder
            val menu = (presenter as PreferenceSectionBuilder).menu
            var sectionIdx = 0
            if (menu != null) {
                val menuSize = menu.size()
                if (menuSize > 0) {
                    var i = 0
                    // Visits every index from 0 to menuSize minus 1. The menuSize > 0 check
                    // guarantees getItem(0) exists.
                    while (true) {
                        val item = menu.getItem(i)
                        if (item.groupId == R.id.s) {
                            sectionIdx = i
                        }
                        if (++i >= menuSize) {
                            break
                        }
                    }
                }
            }
            view.showMode(sectionIdx)
        }
    }

    fun showMirroringAlert() {
        // The chooser gets this adapter as its handler, so the chosen mode comes back through
        // onMenuItemSelected.
        val alert = AlternativeMenuSelector(context)
        val title = context.resources.getString(R.string.settings_mirroring_alert_desc)
        alert.setDescription(title)
        alert.show(R.menu.menu_context_casting_mode, this)
    }

    open fun setDisplayMode(m: Int) {
        // The mode is stored in memory and in prefs under "MODE_TYPE" before it is applied,
        // because applyMirroringMode reads settingsProvider.modeType.
        settingsProvider.modeType = m
        settingsProvider.prefs.edit().putInt("MODE_TYPE",
                                       settingsProvider.modeType).apply()

        // Modes 0 and 1 apply immediately, with selected false and true. Mode 2 only opens the
        // credentials dialog here. Any other value applies as mode 3.
        when (m) {
            0 -> applyMirroringMode(false, 0)
            1 -> applyMirroringMode(true, 1)
            2 -> {
                // Dismisses any earlier dialog before the credentials dialog replaces it.
                if (dialog != null) {
                    dialog!!.dismiss()
                }
                val builder = AlertDialog.Builder(context)

                // Inflating the layout needs an Activity, so the adapter must be created with one.
                val inflater = (context as Activity).layoutInflater
                val dialogLayout = inflater.inflate(R.layout.vh_settings_hotspot_alert_dialog, null)
                builder.setView(dialogLayout)

                val ssidEditText =
                        dialogLayout.findViewById<View>(R.id.alert_hotspot_name_edittext) as EditText
                // Stored hotspot credentials are pre-filled only when they are non-empty.
                if (!settingsProvider.wifiHotspotName.isNullOrEmpty()) {
                    ssidEditText.setText(settingsProvider.wifiHotspotName)
                }

                val psdEditText =
                        dialogLayout.findViewById<View>(R.id.alert_hotspot_password_edittext) as EditText
                if (!settingsProvider.wifiHotspotPassword.isNullOrEmpty()) {
                    psdEditText.setText(settingsProvider.wifiHotspotPassword)
                }

                val cancelButton = dialogLayout.findViewById<View>(R.id.alert_cancel_button) as Button
                // Cancel runs action 7. Continue passes both text fields to
                // HotspotConfirmListener.
                cancelButton.setOnClickListener(SettingsClickListener(this, 7))

                val confirmButton = dialogLayout.findViewById<View>(R.id.alert_continue_button) as Button
                confirmButton.setOnClickListener(HotspotConfirmListener(this, ssidEditText,
                                                                        psdEditText))
                dialog = builder.create()
                // The rounded background is set on the dialog window after create and before show.
                dialog?.window?.setBackgroundDrawable(
                        context.getDrawable(R.drawable.bg_rounded_fill_primary_light_color))
                dialog?.show()
            }
            else -> applyMirroringMode(false, 3)
        }
    }

    override fun onMenuItemSelected(groupId: Int, id: Int) {
        view?.showLocationPermission()

        // Mode ids map to 0 through 3. Engine ids map to gasoline 0, diesel 1, gas 2 and hybrid 3.
        // Currency ids map to USD 0, EUR 1, CNY 2, KRW 3 and RUB 4. Unknown ids only hide the
        // progress.
        if (id == R.id.device_setting_menu_title_mode_hud) {
            setDisplayMode(0)
        } else if (id ==
                R.id.device_setting_menu_title_mode_hudwaydrive_casting) {
            setDisplayMode(1)
        } else if (id == R.id.device_setting_menu_title_mode_hudwaydrive_sta) {
            setDisplayMode(2)
        } else if (id == R.id.device_setting_menu_title_mode_miracast) {
            setDisplayMode(3)
        } else if (id == R.id.device_setting_menu_title_mirroring_alert_got_it) {
            // The "got it" id reopens the casting-mode chooser.
            showMirroringAlert()
        } else if (id == R.id.device_engine_menu_gasoline) {
            setEngineType(0)
        } else if (id == R.id.device_engine_menu_diesel) {
            setEngineType(1)
        } else if (id == R.id.device_engine_menu_gas) {
            setEngineType(2)
        } else if (id == R.id.device_engine_menu_hybrid) {
            setEngineType(3)
        } else if (id == R.id.device_currency_menu_title_usd) {
            settingsProvider.setCurrencyType(0)
        } else if (id == R.id.device_currency_menu_title_eur) {
            settingsProvider.setCurrencyType(1)
        } else if (id == R.id.device_currency_menu_title_cny) {
            settingsProvider.setCurrencyType(2)
        } else if (id == R.id.device_currency_menu_title_krw) {
            settingsProvider.setCurrencyType(3)
        } else if (id == R.id.device_currency_menu_title_rub) {
            settingsProvider.setCurrencyType(4)
        } else if (id == R.id.device_speed_unit_menu_km || id == R.id.device_speed_unit_menu_miles) {
            settingsProvider.speedUnitType = if (id == R.id.device_speed_unit_menu_km) 0 else 1
            settingsProvider.prefs.edit().putInt("SPEED_UNIT_TYPE", settingsProvider.speedUnitType).apply()
            hotspotController.sendSpeedUnits(settingsProvider.speedUnitType)
        } else if (id == R.id.device_map_provider_menu_here || id == R.id.device_map_provider_menu_yandex) {
            settingsProvider.mapProviderName = context.getString(if (id == R.id.device_map_provider_menu_here) R.string.map_provider_here else R.string.map_provider_yandex)
            settingsProvider.prefs.edit().putString("MAP_PROVIDER_NAME", settingsProvider.mapProviderName).apply()
        } else if (id == R.id.auto) {
            // Stores the frequency value that applyMirroringMode checks: 0 for auto and 1 for
            // standard.
            settingsProvider.wifiFrequencyValue = 0
            view?.hideProgress()
        } else if (id == R.id.standard) {
            settingsProvider.wifiFrequencyValue = 1
            view?.hideProgress()
        }

        view?.hideProgress()
    }

    /** Stores the mirroring width correction set on the settings cell. */
    override fun onCellProgressChanged(holder: SettingCellHolder, progress: Int) {
        // Only the cell titled as mirroring is handled. Its int progress is stored as a float,
        // saved under "MIRRORING_WIDTH_CORRECTION", and applied at once through the HwApplication.
        if (holder.title == context.getString(R.string.settings_mirroring_title)) {
            settingsProvider.mirroringWidthCorrection = progress.toFloat()
            settingsProvider.prefs.edit()
                    .putFloat("MIRRORING_WIDTH_CORRECTION",
                              settingsProvider.mirroringWidthCorrection).apply()
            (context.applicationContext as HwApplication).applyMirroringWidthCorrection(
                    settingsProvider.mirroringWidthCorrection)
        }
    }

    fun setEngineType(engineType: Int) {
        // The engine type is set before engineTypeName is read below, so the consumption
        // recalculation and the analytics event use the new type. It is saved under "ENGINE_TYPE".
        settingsProvider.engineType = engineType
        settingsProvider.prefs.edit().putInt("ENGINE_TYPE",
                                       settingsProvider.engineType).apply()

        if (!settingsProvider.isFuelConsumptionMethod) {
            settingsProvider.fuelConsumptionValue = SetupMethod.Auto.estimate(settingsProvider.engineTypeName,
                    settingsProvider.carName, settingsProvider.context)
        }

        analyticsTracker.onNameChanged(settingsProvider.engineTypeName)
        val presenter = binder
        // Shows the presenter's selection range in a dialog, as car selection does. This needs a
        // PreferenceSectionBuilder presenter.
        val range = (presenter as PreferenceSectionBuilder).findSelectionRange()
        val view = view as SettingsView?
        if (view != null) {
            view.showDialog(untilRange(range.first, range.last))
        }
    }

    fun showSettingsErrorDialog() {
        // Car selection uses this dialog while a route is active. It first dismisses any earlier
        // dialog held in the shared field.
        if (dialog != null) {
            dialog!!.dismiss()
        }

        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.error_navigation_settings_option_change_failed_title)
        builder.setMessage(R.string.error_navigation_settings_option_change_failed_desc)

        val ok = context.getString(R.string.common_button_ok)
        // OK only dismisses the dialog, through IGNORE_ACTION. No setting is changed.
        builder.setPositiveButton(ok, DismissClickListener.IGNORE_ACTION)
        dialog = builder.create()
        dialog?.show()
    }
}
