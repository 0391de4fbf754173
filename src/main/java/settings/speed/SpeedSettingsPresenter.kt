/*
 * Owns a SpeedLimitMenu, hands it out through getMenuAdapter, and maps the base class's callbacks
 * onto SpeedMenuListener: showBlePermission opens the tolerance picker and showSettings the speed
 * limit picker, while showMap passes through.
 */
package settings.speed

import analytics.TrackingDispatcher
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.prefs.ForwardingRecyclerAdapter
import app.prefs.MenuRecyclerAdapter
import app.prefs.SettingsStore
import app.update.ota.OtaUpdateManager
import com.renrovel.drive.R
import map.MapContentEngine

/**
 * Simple forwarding presenter that just translates click
 * events to calls to his container.
 */
class SpeedSettingsPresenter(
    context: Context,
    hudConnection: HudConnection,
    hudSettings: HudSettingsSync,
    trackingDispatcher: TrackingDispatcher,
    otaUpdateManager: OtaUpdateManager,
    settings: SettingsStore,
    mapContentEngine: MapContentEngine
) : ForwardingRecyclerAdapter(context,
    hudConnection,
    hudSettings,
    trackingDispatcher,
    otaUpdateManager,
    settings,
    mapContentEngine,
    R.menu.subsetting_speed_menu) {

    /**
     * Set by SpeedSettingsFragment.createAdapter; while null, every forwarded callback does
     * nothing.
     */
    var listener2: SpeedLimitMenu.SpeedMenuListener? = null

    /**
     * Built once with the same dependencies as this presenter and returned on every getMenuAdapter
     * call.
     */
    val menu: MenuRecyclerAdapter = SpeedLimitMenu(
        context, hudConnection, hudSettings, trackingDispatcher, otaUpdateManager, settings, mapContentEngine
    )

    override fun showBlePermission() {
        listener2?.showTolerancePicker()
    }

    override fun showMap() {
        listener2?.showMap()
    }

    override fun showSettings() {
        listener2?.showSpeedLimitPicker()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The inner menu gets its presenter only once this adapter is attached, after the base
        // attach has run.
        menu.view = this
    }


    override val menuAdapter: MenuRecyclerAdapter get() {
        return menu
    }
}
