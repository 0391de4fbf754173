/*
 * Builds the advanced settings list: it binds each menu row by its cell type and title, turns
 * slider moves into stored layout, keystone and mirroring-width values, and runs text commands
 * typed into the debug console cell. The inherited adapter supplies the menu, context and view.
 * bindItem attaches listeners that later call back into onCellProgressChanged, through
 * CellSeekBarListener, and into onMenuItemSelected. Values go through SettingsStore and are also
 * written to its prefs under fixed keys, so the sliders read the same numbers back on the next
 * bind.
 */
package app.settings2

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView

import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.menu.sections.MenuSectionBuilder
import app.menu.sections.MenuSectionProvider
import app.prefs.MenuRecyclerAdapter
import app.prefs.SettingsStore
import app.prefs.SettingsView
import app.settings.cell.CellSeekBarListener
import app.settings.cell.SeekerWithIconsAndValueCell
import app.settings.cell.SettingCellHolder
import app.settings.cell.SettingCellHolder.CellType
import app.settings.cell.TitledCell
import app.settings.list.ColorClickListener
import analytics.TrackingDispatcher
import app.update.ota.OtaUpdateManager
import map.MapContentEngine
import cells.DebugScriptsHolder

import com.renrovel.drive.HwApplication
import com.renrovel.drive.R
import com.cydevia.network.packet.diagnostic.CrushLogDeleteCacheFiles

/**
 * The menu resource is picked once, when the adapter is built, from the debug flag of a
 * SettingsStore created on the spot, so changing that flag later does not swap the menu of an
 * adapter that already exists.
 */
open class AdvancedSettingsMenu(
    context: Context,
    connection: HudConnection,
    val debugController: HudSettingsSync,
    analyticsTracker: TrackingDispatcher,
    updateManager: OtaUpdateManager,
    val settingsProvider: SettingsStore,
    mapEngine: MapContentEngine
) : MenuRecyclerAdapter(
        context,
        connection,
        debugController,
        analyticsTracker,
        updateManager,
        settingsProvider,
        mapEngine,
        if (SettingsStore(context).isDebugSettings) R.menu.subsettings_advanced_menu_debug else R.menu.subsettings_advanced_menu) {



    /**
     * Every row first gets its plain menu title; the viewType then decides any extra work, and
     * types not listed below keep only that title.
     */
    override fun bindItem(holder: TitledCell, position: Int, viewType: Int) {
        val menuItem = menu.getItem(position)
        val viewHolder = holder as RecyclerView.ViewHolder

        holder.setTitle(menuItem.title.toString())

        when (viewType) {
            CellType.HEADER.iType -> {
                // Headers overwrite the title just set with an upper-cased copy, converted with
                // the default locale.
                val headerText = menuItem.title.toString().toUpperCase()
                holder.setTitle(headerText)
            }
            CellType.SEPARATOR.iType -> {
                // nothing to be done
            }
            CellType.ACCESSORY_WITH_VALUE.iType -> {
                // Only the frequency row gets a value: a stored 0 shows the auto label, and any
                // other number, such as the 1 written by onMenuItemSelected, shows the special
                // label.
                if (menuItem.title == context.getString(R.string.settings_wifi_frequency_title)) {
                    val value=if (settingsProvider.wifiFrequencyValue==0) {
                        context.getString((R.string.settings_wifi_frequency_options_auto))
                    }else{
                        context.getString((R.string.settings_wifi_frequency_options_special))
                    }
                    (holder as SettingCellHolder).setValue(value)

                }
                // Every row of this type, whatever its title, hands its item and this adapter to
                // ColorClickListener on tap.
                viewHolder.itemView.setOnClickListener(ColorClickListener(menuItem, this))
            }
            // Commands are matched by substring, so one text can trigger several of the blocks
            // below. isSubmited records whether any of them counts as handled, and only then are
            // the shared toast and view updates run.
            CellType.DEBUG_SCRIPS.iType -> {
                // Handles commands typed into the debug console cell
                (holder as DebugScriptsHolder).onCommandSubmit =
                        { command ->
                            var isSubmited = false

                            if (command.contains("hwdhs")) {
                                // Example: "hwdhs#a#b" splits into three parts, so a and b become
                                // the credentials; any other number of parts sends the built-in
                                // defaults instead, and both cases count as handled.
                                val hsKeys = command.split("#")

                                if (hsKeys.size == 3)
                                    debugController.setHotspotCredentials(hsKeys[1], hsKeys[2])
                                else
                                    debugController.setHotspotCredentials("example-hotspot", "<hotspot-password>")
                                isSubmited = true
                            }

                            if (command.contains("hwdobdname")) {
                                // "hwdobdname#X" sets the name to X and counts as handled; a bare
                                // "hwdobdname" resets it to OBDII without marking it handled, and
                                // three or more parts change nothing.
                                val obdName = command.split("#")
                                if (obdName.size == 2) {
                                    settingsProvider.setObdCustomName(obdName.last())
                                    isSubmited = true
                                }
                                if (obdName.size == 1) {
                                    settingsProvider.setObdCustomName("OBDII")
                                }
                            }

                            if (command.contains("hwdupdate")) {
                                val updateType = command.split("#")
                                // Only a two-part command is read: 0, 1 and 2 are stored as given,
                                // any other integer such as 5 stores 1, and a non-number also
                                // stores 1 but leaves the command unmarked.
                                if (updateType.size == 2) {
                                    try {
                                        when (updateType.last().toInt()) {
                                            0 -> settingsProvider.updateConnectionType = 0
                                            1 -> settingsProvider.updateConnectionType = 1
                                            2 -> settingsProvider.updateConnectionType = 2
                                            else -> settingsProvider.updateConnectionType = 1
                                        }
                                        isSubmited = true
                                    } catch (e: NumberFormatException) {
                                        settingsProvider.updateConnectionType = 1
                                    }
                                }
                            }

                            var isHideUpdtes = false
                            when (command) {
                                "hwdsettings#hide" -> {
                                    // The flag is saved to prefs under DEBUG_SETTINGS.
                                    // isHideUpdtes is raised only when the state actually flips,
                                    // so repeating the same command counts as handled but does not
                                    // make the view show updates.
                                    if (settingsProvider.isDebugSettings) {
                                        settingsProvider.debugSettings = false
                                        settingsProvider.prefs.edit().putBoolean("DEBUG_SETTINGS", settingsProvider.isDebugSettings).apply()
                                        isHideUpdtes = true
                                    }
                                    isSubmited = true
                                }
                                "hwdsettings#show" -> {
                                    if (!settingsProvider.isDebugSettings) {
                                        settingsProvider.debugSettings = true
                                        settingsProvider.prefs.edit().putBoolean("DEBUG_SETTINGS", settingsProvider.isDebugSettings).apply()
                                        isHideUpdtes = true
                                    }
                                    isSubmited = true
                                }
                                "hwddevicelog#clear" -> {
                                    // The diagnostic packet goes through the connection's ready
                                    // service; when none is ready, the ?. call skips sending, yet
                                    // the command still counts as handled.
                                    val packet = CrushLogDeleteCacheFiles()
                                    debugController.connection.getReadyService()?.sendPacket(packet)
                                    isSubmited = true
                                }
                                "hwdpromo#start" -> {
                                    // Demo scenarios are started and stopped by broadcasting plain
                                    // action intents to whatever receivers listen for them.
                                    context.sendBroadcast(Intent("START_DEMO_SCENARIO"))
                                    isSubmited = true
                                }
                                "hwdpromo#stop" -> {
                                    context.sendBroadcast(Intent("STOP_DEMO_SCENARIO"))
                                    isSubmited = true
                                }
                                "hwddevbranch#1" -> {
                                    // The branch commands persist DEBUG_UPDATE_BRANCH and show
                                    // their own toast. They leave isSubmited unset, so the shared
                                    // toast and view updates below do not run for them.
                                    settingsProvider.debugUpdateBranch = true
                                    settingsProvider.prefs.edit().putBoolean("DEBUG_UPDATE_BRANCH", settingsProvider.debugUpdateBranch).apply()
                                    Toast.makeText(context, "Development Build Listening Enabled", Toast.LENGTH_SHORT).show()
                                }
                                "hwddevbranch#0" -> {
                                    settingsProvider.debugUpdateBranch = false
                                    settingsProvider.prefs.edit().putBoolean("DEBUG_UPDATE_BRANCH", settingsProvider.debugUpdateBranch).apply()
                                    Toast.makeText(context, "Production Build Listening Enabled", Toast.LENGTH_SHORT).show()
                                }
                            }

                            if (isSubmited) {
                                // The view may be absent, so it is cast to a nullable SettingsView
                                // and each call is skipped when there is none.
                                Toast.makeText(context, "command processed", Toast.LENGTH_SHORT).show()
                                view?.hideProgress()
                                if (isHideUpdtes) {
                                    view?.showUpdates()
                                }
                            }
                        }
            }
            CellType.SEEKER_WITH_ICONS_AND_VALUE.iType -> {

                // The title picks both icons and the starting slider position. Stored values
                // become progress by the inverse of onCellProgressChanged: a keystone of 0.05
                // gives 0.05*100/0.1 = 50, and a layout size of 0.1 gives 0.1*100/0.2 = 50.
                if (context.getString(R.string.settings_advanced_scale_width) == menuItem.title) {
                    (holder as SettingCellHolder).setIcons(R.drawable.ic_setting_scale_width_min, R.drawable.ic_setting_scale)
                    // The width correction is stored as the raw progress, so it is only truncated
                    // back to an Int.
                    holder.setSeekProgress(settingsProvider.getMirroringWidthCorrection().toInt())
                }
                if (context.getString(R.string.settings_advanced_perspective_title) == menuItem.title) {
                    (holder as SettingCellHolder).setIcons(R.drawable.ic_setting_scale, R.drawable.ic_setting_perspective)
                    // A missing KEYSTONE_SIZE or LAYOUT_SIZE key reads as 0.0, which puts the
                    // slider at 0.
                    holder.setSeekProgress((settingsProvider.prefs.getFloat("KEYSTONE_SIZE", 0.0f) * 100 / 0.1f).toInt())
                }
                if (context.getString(R.string.settings_advanced_scale_title) == menuItem.title) {
                    (holder as SettingCellHolder).setIcons(R.drawable.ic_setting_scale, R.drawable.ic_setting_scale_min)
                    holder.setSeekProgress((settingsProvider.prefs.getFloat("LAYOUT_SIZE", 0.0f) * 100 / 0.2f).toInt())
                }

                (holder as SeekerWithIconsAndValueCell).itemView.findViewById<AppCompatSeekBar>(R.id.seek_value).setOnSeekBarChangeListener(CellSeekBarListener(this, holder))
            }
        }
    }

    /**
     * Reached through CellSeekBarListener. The row title decides which value changes, and each
     * branch stores it in SettingsStore, copies it into prefs and pushes it to the device or the
     * application.
     */
    override fun onCellProgressChanged(holder: SettingCellHolder, progress: Int) {
        val title = holder.title
        if (title == context.getString(R.string.settings_advanced_scale_title)) {
            // Progress scales by 0.2/100, so 50 gives a layout size of 0.1 and 100 gives 0.2.
            val newScale = progress * 0.2f / 100.0f
            settingsProvider.setLayoutSize(newScale)
            // The value saved is whatever getLayoutSize returns after the set, which is the number
            // bindItem later reads back.
            settingsProvider.prefs.edit().putFloat("LAYOUT_SIZE", settingsProvider.getLayoutSize()).apply()
            debugController.sendLayoutSize(newScale)
        } else if (title == context.getString(R.string.settings_advanced_perspective_title)) {
            // Progress scales by 0.1/100 here, so 50 gives a keystone size of 0.05.
            val newSize = progress * 0.1f / 100.0f
            settingsProvider.setKeystoneSize(newSize)
            settingsProvider.prefs.edit().putFloat("KEYSTONE_SIZE", settingsProvider.getKeystoneSize()).apply()
            debugController.sendKeyStone(newSize)
        } else if (title == context.getString(R.string.settings_advanced_scale_width)) {
            // Width correction uses the progress unchanged as a float, so 37 becomes 37.0, and it
            // is applied through the application object instead of debugController.
            val newWidthCorrectionValue = progress.toFloat()
            settingsProvider.setMirroringWidthCorrection(newWidthCorrectionValue)
            settingsProvider.prefs.edit().putFloat("MIRRORING_WIDTH_CORRECTION", settingsProvider.getMirroringWidthCorrection()).apply()
            (context.applicationContext as HwApplication).applyMirroringWidthCorrection(newWidthCorrectionValue)
        }
    }

    override fun onViewReleased() {

    }

    override fun createPresenter(): MenuSectionProvider {
        return MenuSectionBuilder(context, 0)
    }

    /**
     * Handles the choices of the wifi frequency menu: auto stores 0 and standard stores 1, which
     * matches the zero-or-other test used when the row is bound. The view's progress indicator is
     * then hidden.
     */
    override fun onMenuItemSelected(groupId: Int, id: Int) {
        when (id) {
            R.id.wifi_frequency_auto->{
                settingsProvider.setWifiFrequencyValue(0)
                view?.hideProgress()
            }
            R.id.wifi_frequency_standard->{
                settingsProvider.setWifiFrequencyValue(1)
                view?.hideProgress()
            }
        }
    }
}
