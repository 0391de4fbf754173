/*
 * Base activity exposing field-injected settings, analytics, location and device communication
 * services, usable only after injection has run, plus the running application cast to its concrete
 * type.
 */
package app.ui.base

import analytics.AnalyticsProvider
import app.hud.CommunicationManager
import app.hud.integration.DeviceCommunicationProxy
import app.prefs.SettingsProvider
import com.renrovel.drive.HwApplication
import javax.inject.Inject
import location.LocationServiceManager

open class BaseActivity : BaseCoreActivity() {

    @Inject
    lateinit var settingsProvider: SettingsProvider

    @Inject
    lateinit var analytics: AnalyticsProvider

    @Inject
    lateinit var locationManager: LocationServiceManager

    @Inject
    lateinit var communicationManager: CommunicationManager

    @Inject
    lateinit var deviceCommunicationProxy: DeviceCommunicationProxy

    fun getHwApplication() = application as HwApplication
}
