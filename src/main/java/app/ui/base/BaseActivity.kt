/*
 * Base activity exposing field-injected settings, analytics, location and device communication
 * services, usable only after injection has run, plus the running application cast to its concrete
 * type.
 */
package app.ui.base

import analytics.TrackingDispatcher
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.prefs.SettingsStore
import com.renrovel.drive.HwApplication
import javax.inject.Inject
import location.LocationServiceClient

open class BaseActivity : BaseCoreActivity() {

    @Inject
    lateinit var settingsProvider: SettingsStore

    @Inject
    lateinit var analyticsManager: TrackingDispatcher

    @Inject
    lateinit var locationManager: LocationServiceClient

    @Inject
    lateinit var communicationManager: HudConnection

    @Inject
    lateinit var deviceCommunicationProxy: HudSettingsSync

    val hwApplication: HwApplication
        get() = application as HwApplication
}
