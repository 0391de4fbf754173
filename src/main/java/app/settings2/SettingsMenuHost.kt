/*
 * Wraps one settings sub-menu in a forwarding adapter. menuType picks both the host's own menu
 * resource and the inner adapter built in init. getMenuAdapter hands that inner adapter back as a
 * MenuRecyclerAdapter, and since menuContent is set only once, the type chosen at construction
 * holds for the host's lifetime.
 */
package app.settings2

import android.content.Context

import com.renrovel.drive.R

import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.prefs.DeviceSettingsAdapter
import app.prefs.ForwardingRecyclerAdapter
import app.prefs.MenuRecyclerAdapter
import app.prefs.SettingsStore
import app.settings.navigation.NavigationMenuAdapter
import app.settings3.UnitsAndLanguageAdapter
import analytics.TrackingDispatcher
import app.update.ota.OtaUpdateManager
import map.MapContentEngine

/**
 * The host's own menu is the units-and-language resource only for type 2; every other type,
 * including 0, uses the navigation resource.
 */
class SettingsMenuHost(
        context: Context, connection: HudConnection,
        debugController: HudSettingsSync,
        analyticsTracker: TrackingDispatcher,
        updateManager: OtaUpdateManager,
        settingsProvider: SettingsStore,
        mapEngine: MapContentEngine,
        val menuType: Int
) : ForwardingRecyclerAdapter(
    context,
    connection,
    debugController,
    analyticsTracker,
    updateManager,
    settingsProvider,
    mapEngine,
    if(menuType==2) R.menu.subsettings_units_and_language_menu else R.menu.subsetting_navigation_menu) {

    // menuType: 0 advanced, 1 navigation, 2 units and language
    val menuContent: Any
    init {
        // An unknown menuType falls back to the advanced menu, so menuContent is always assigned.
        when(menuType) {
            0 -> {
                menuContent = AdvancedSettingsMenu(context, connection, debugController, analyticsTracker, updateManager, settingsProvider, mapEngine)
            }
            1 -> {
                menuContent = NavigationMenuAdapter(context, connection, debugController, analyticsTracker, updateManager, settingsProvider,mapEngine)
            }
            2 -> {
                menuContent = UnitsAndLanguageAdapter(context, connection, debugController, analyticsTracker, updateManager, settingsProvider,mapEngine)
            }
            else -> menuContent = AdvancedSettingsMenu(context, connection, debugController, analyticsTracker, updateManager, settingsProvider, mapEngine)
        }
    }

    /**
     * Types 0 and 1 are cast straight to MenuRecyclerAdapter, while every other type is cast to
     * DeviceSettingsAdapter.
     */
    override val menuAdapter: MenuRecyclerAdapter get() {
        return when (menuType) {
            0 -> menuContent as MenuRecyclerAdapter
            1 -> menuContent as MenuRecyclerAdapter
            else -> menuContent as DeviceSettingsAdapter
        }
    }
}
