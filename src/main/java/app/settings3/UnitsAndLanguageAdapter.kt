/*
 * Builds the units-and-language settings list from a menu resource and keeps its checkmarks in
 * step with the stored unit choices. bindItem titles each row, decides which option shows a
 * checkmark by comparing the row title with localized strings, and sends taps on option rows to
 * onOptionClicked. That handler maps the tapped title to a unit code and calls setSpeedUnit or
 * setTemperatureUnit. Those methods write the SettingsStore field and its preferences, then pass
 * the change on toward the HUD. Distance changes are refused with an error dialog while a route is
 * active, and the unitsDialog field holds the most recent such dialog.
 */
package app.settings3

import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.menu.sections.MenuSectionBuilder
import app.menu.sections.MenuSectionProvider
import app.prefs.DeviceSettingsAdapter
import app.prefs.SettingsStore
import app.prefs.SettingsView
import app.settings.cell.CheckmarkCell
import app.settings.cell.CheckmarkDescriptionCell
import app.settings.cell.SettingCellHolder
import app.settings.cell.TitledCell
import analytics.TrackingDispatcher
import app.update.ota.OtaUpdateManager
import com.renrovel.drive.R
import map.MapContentEngine
import java.util.Locale

/**
 * Passes the units-and-language menu resource to DeviceSettingsAdapter, which supplies the menu,
 * context and presenter used below; the constructor arguments are also kept in private fields
 * under shorter names.
 */
class UnitsAndLanguageAdapter(
    context: Context,
    hudConnection: HudConnection,
    hwHudSettingsManager: HudSettingsSync,
    hwMainCounterListener: TrackingDispatcher,
    hwOverTheAirUpdateManager: OtaUpdateManager,
    hwLocalStorage: SettingsStore,
    hwNavigationEngineState: MapContentEngine
) : DeviceSettingsAdapter(
    context,
    hudConnection,
    hwHudSettingsManager,
    hwMainCounterListener,
    hwOverTheAirUpdateManager,
    hwLocalStorage,
    hwNavigationEngineState,
    R.menu.subsettings_units_and_language_menu
) {

    /**
     * The HudSettingsSync passed in: setSpeedUnit sends speed units through it, and
     * setTemperatureUnit reads its lastWeatherPacket and connection.
     */
    private val weatherManager: HudSettingsSync = hwHudSettingsManager
    /**
     * Optional; when null, speed-unit changes are still stored and sent to the HUD, with no
     * counter notified.
     */
    private val unitsListener: TrackingDispatcher? = hwMainCounterListener
    /**
     * Holds the unit and currency codes that bindItem reads and the setters write, plus the
     * preferences they are saved to.
     */
    private val settings: SettingsStore = hwLocalStorage
    /**
     * Queried only for isRouteActive, to block distance-unit changes during navigation.
     */
    private val navigationState: MapContentEngine = hwNavigationEngineState

    /**
     * The last error dialog shown; showChangeFailedDialog dismisses it before creating and showing a
     * new one.
     */
    private var unitsDialog: AlertDialog? = null

    companion object {
        /**
         * Shared click handler for option rows, kept in the companion, so the listener passes the
         * adapter in explicitly. It identifies the option by comparing the row title with
         * localized strings, so titles must match those resources exactly; for example, tapping
         * the miles row with no active route calls setSpeedUnit(1). A currency row stores its code
         * (the codes bindItem compares against); other titles leave every setting unchanged. In all
         * cases the presenter's progress indicator is hidden afterward when the presenter is a
         * SettingsView.
         */
        fun onOptionClicked(
            holder: RecyclerView.ViewHolder,
            adapter: UnitsAndLanguageAdapter,
            view: View?
        ) {
            val settingCell = holder as SettingCellHolder
            // Distance units can't be switched while a route is active
            if (settingCell.title == adapter.context?.getString(R.string.common_units_distance_kilometers)) {
                if (!adapter.navigationState.isRouteActive())  adapter.setSpeedUnit(0)
                else adapter.showChangeFailedDialog()
            } else if (settingCell.title == adapter.context?.getString(R.string.common_units_distance_miles)) {
                if (!adapter.navigationState.isRouteActive())  adapter.setSpeedUnit(1)
                else adapter.showChangeFailedDialog()
            } else if (settingCell.title == adapter.context?.getString(R.string.common_units_temp_celsius)) {
                // Temperature can change at any time; Celsius is code 0 and Fahrenheit 1, the same
                // codes bindItem compares against temperatureType.
                adapter.setTemperatureUnit(0)
            } else if (settingCell.title == adapter.context?.getString(R.string.common_units_temp_fahrenheit)) {
                adapter.setTemperatureUnit(1)
            } else if (holder is CheckmarkDescriptionCell) {
                val codes = listOf(R.string.common_units_currency_usd_code, R.string.common_units_currency_eur_code, R.string.common_units_currency_cny_code, R.string.common_units_currency_krw_code, R.string.common_units_currency_rub_code, R.string.common_units_currency_gbp_code, R.string.common_units_currency_cad_code, R.string.common_units_currency_aud_code, R.string.common_units_currency_jpy_code)
                adapter.settings.setCurrencyType(codes.indexOfFirst { adapter.context?.getString(it) == settingCell.title })
            }
            adapter.view?.hideProgress()
        }
    }

    /**
     * Binds the row for the menu item at the same position. Every row first gets the item's title.
     * Headers then get it uppercased in the default locale, so "Units" becomes "UNITS", and
     * separators stop there. Option rows set their checkmark from the stored code on every bind,
     * then attach the click listener.
     */
    override fun bindItem(holder: TitledCell, position: Int, type: Int) {
        val menuItem = menu?.getItem(position)
        holder?.setTitle(menuItem?.title.toString())
        if (type == SettingCellHolder.CellType.HEADER.iType) {
            holder?.setTitle(menuItem?.title.toString().toUpperCase(Locale.getDefault()))
        } else if (type == SettingCellHolder.CellType.SEPARATOR.iType) {
            return
        } else if (type == SettingCellHolder.CellType.OPTION_WITH_CHECKMARK_AND_DESCRIPTION.iType) {
            // Currency rows also show the full currency name under the code. Codes do not follow
            // list order: USD 0, EUR 1, CNY 2, KRW 3, RUB 4, GBP 5, CAD 6, AUD 7, JPY 8. A stored
            // currencyType of 5 therefore checks only the GBP row.
            holder as CheckmarkDescriptionCell
            // A title matching no case leaves the checkmark and description as the view already
            // had them.
            when (holder.title) {
                context?.getString(R.string.common_units_currency_usd_code) -> {
                    holder.apply {
                        setCheckmarkVisible(settings.currencyType == 0)
                        descriptionView.text = context?.getString(R.string.currency_full_name_dollar)
                    }
                }
                context?.getString(R.string.common_units_currency_eur_code) -> {
                    holder.apply {
                        setCheckmarkVisible(settings.currencyType == 1)
                        descriptionView.text = context?.getString(R.string.currency_full_name_euro)
                    }
                }
                context?.getString(R.string.common_units_currency_gbp_code) -> {
                    holder.apply {
                        setCheckmarkVisible(settings.currencyType == 5)
                        descriptionView.text = context?.getString(R.string.currency_full_name_pound)
                    }
                }
                context?.getString(R.string.common_units_currency_cad_code) -> {
                    holder.apply {
                        setCheckmarkVisible(settings.currencyType == 6)
                        descriptionView.text = context?.getString(R.string.currency_full_name_can_dollar)
                    }
                }
                context?.getString(R.string.common_units_currency_aud_code) -> {
                    holder.apply {
                        setCheckmarkVisible(settings.currencyType == 7)
                        descriptionView.text =
                            context?.getString(R.string.currency_full_name_aus_dollar)
                    }
                }
                context?.getString(R.string.common_units_currency_jpy_code) -> {
                    holder.apply {
                        setCheckmarkVisible(settings.currencyType == 8)
                        descriptionView.text = context?.getString(R.string.currency_full_name_jpy)
                    }
                }
                context?.getString(R.string.common_units_currency_krw_code) -> {
                    holder.apply {
                        setCheckmarkVisible(settings.currencyType == 3)
                        descriptionView.text = context?.getString(R.string.currency_full_name_krw)
                    }
                }
                context?.getString(R.string.common_units_currency_cny_code) -> {
                    holder.apply {
                        setCheckmarkVisible(settings.currencyType == 2)
                        descriptionView.text = context?.getString(R.string.currency_full_name_cny)
                    }
                }
                context?.getString(R.string.common_units_currency_rub_code) -> {
                    holder.apply {
                        setCheckmarkVisible(settings.currencyType == 4)
                        descriptionView.text = context?.getString(R.string.currency_full_name_ruble)
                    }
                }
            }
            // The listener captures this holder, so onOptionClicked reads the title bound here.
            holder.itemView.setOnClickListener {
                onOptionClicked(holder, this, it)
            }
        } else if (type == SettingCellHolder.CellType.OPTION_WITH_CHECKMARK.iType) {
            // Distance rows compare against speedUnitType (kilometers 0, miles 1), and temperature
            // rows compare against temperatureType (Celsius 0, Fahrenheit 1).
            holder as CheckmarkCell
            when (holder.title) {
                context?.getString(R.string.common_units_distance_kilometers) -> {
                    holder.setCheckmarkVisible(settings.speedUnitType == 0)
                }
                context?.getString(R.string.common_units_distance_miles) -> {
                    holder.setCheckmarkVisible(settings.speedUnitType == 1)
                }
                context?.getString(R.string.common_units_temp_celsius) -> {
                    holder.setCheckmarkVisible(settings.temperatureType == 0)
                }
                context?.getString(R.string.common_units_temp_fahrenheit) -> {
                    holder.setCheckmarkVisible(settings.temperatureType == 1)
                }
            }
            holder.itemView.setOnClickListener {
                onOptionClicked(holder, this, it)
            }
        }
    }

    /**
     * Supplies the presenter for the menu sections; onOptionClicked later casts that presenter to
     * SettingsView to hide progress.
     */
    override fun createPresenter(): MenuSectionProvider {
        return MenuSectionBuilder(context, 1)
    }

    /**
     * Tells the user a distance change was refused. The builder call asserts a non-null context,
     * and the OK button only dismisses the dialog, leaving the stored unit as it was.
     */
    private fun showChangeFailedDialog() {
        unitsDialog?.dismiss()
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.error_navigation_settings_option_change_failed_title)
        builder.setMessage(R.string.error_navigation_settings_option_change_failed_desc)
        builder.setPositiveButton(context?.getString(R.string.common_button_ok)) { dialog, _ -> dialog.dismiss() }
        unitsDialog = builder.create()
        unitsDialog?.show()
    }

    /**
     * Stores the speed unit code (0 kilometers, 1 miles) in the SettingsStore field and under
     * SPEED_UNIT_TYPE in preferences. It then sends the code to the HUD via sendSpeedUnits and
     * passes the same code to the counter listener. apply() saves preferences asynchronously,
     * while the field is set first.
     */
    fun setSpeedUnit(unitType: Int) {
        settings.speedUnitType = unitType
        settings.prefs.edit().putInt("SPEED_UNIT_TYPE", settings.speedUnitType).apply()
        weatherManager.sendSpeedUnits(unitType)
        unitsListener?.onCounterChanged(unitType)

    }

    /**
     * Stores the temperature code (0 Celsius, 1 Fahrenheit) the same way, under TEMPERATURE_TYPE.
     * No separate unit command is sent; instead the cached weather packet is updated in place and
     * resent.
     */
    fun setTemperatureUnit(unitType: Int) {
        settings.temperatureType = unitType
        settings.prefs.edit().putInt("TEMPERATURE_TYPE", settings.temperatureType).apply()
        // Resend the last weather packet to the HUD with the new unit
        val lastWeatherPacket = weatherManager.lastWeatherPacket
        // With no cached packet, only the stored setting changes.
        if (lastWeatherPacket != null) {
            lastWeatherPacket.unitType = settings.temperatureType
            // getReadyService() may return null; the packet's unit is then still changed, but
            // nothing is sent.
            weatherManager.connection.getReadyService()?.sendPacket(lastWeatherPacket)
        }

    }

}
