/*
 * Keeps a connected head-up display in step with the phone's stored settings, and forwards
 * notifications, weather, widgets and other data to it as command packets. The class listens to
 * HudConnection. When the keep-alive status turns connected, onKeepAliveChanged pushes the whole
 * configuration in a fixed order, follows most packets with a keep-alive, and schedules a few more
 * packets on the main looper. Every send goes through connection.getReadyService(), so a call made
 * while no ready service exists sends nothing, and the Boolean senders return false. Connection
 * and OBD status flow out through LiveData and the optional StatusListener, while activity resumes
 * retry a hotspot hand-off that connectSavedHotspot left pending.
 */
package app.hud.integration

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.hud.HudConnection
import app.map2.MapContainerView
import app.map2.NavigationState
import app.prefs.SettingsStore
import analytics.TrackingDispatcher
import com.renrovel.drive.HwApplication
import com.renrovel.drive.R
import com.renrovel.drive.models.dashboard.Dashboard
import com.renrovel.drive.models.notifications.NotificationType
import com.renrovel.drive.views.override.HwColorTable
import com.renrovel.glass.models.weather.WeatherIcon
import com.cydevia.network.packet.command.BrightnessModeCommandPacket
import com.cydevia.network.packet.command.DayTimeBrightnessCommandPacket
import com.cydevia.network.packet.command.DisplayNotificationCommandPacket
import com.cydevia.network.packet.command.DisplayNotificationInitSettingCommandPacket
import com.cydevia.network.packet.command.DisplayNotificationSettingCommandPacket
import com.cydevia.network.packet.command.DisplaySpeedUintsCommandPacket
import com.cydevia.network.packet.command.DisplaySpeedWarningCommandPacket
import com.cydevia.network.packet.command.FullScreenCommandPacket
import com.cydevia.network.packet.command.HudBaseColorCommandPacket
import com.cydevia.network.packet.command.HudCostSettingsPacket
import com.cydevia.network.packet.command.HudHUDWidgetsMiniState
import com.cydevia.network.packet.command.HudHotspotBasebandCommandPacket
import com.cydevia.network.packet.command.HudMessageLineCountPacket
import com.cydevia.network.packet.command.HudNavigationUIStateCommandPacket
import com.cydevia.network.packet.command.HudSpeedLimitAndToleranceCommandPacket
import com.cydevia.network.packet.command.HudTraveledDistancePacket
import com.cydevia.network.packet.command.HudWeatherCommandPacket
import com.cydevia.network.packet.command.HudWidgetCommandPacket
import com.cydevia.network.packet.command.KeepAliveCommandPacket
import com.cydevia.network.packet.command.KeyStoneCommandPacket
import com.cydevia.network.packet.command.CydeviaModeCommandPacket
import com.cydevia.network.packet.command.LayoutSizeCommandPacket
import com.cydevia.network.packet.command.ManualBrightnessCommandPacket
import com.cydevia.network.packet.command.MinBrightnessCommandPacket
import com.cydevia.network.packet.command.NightTimeBrightnessCommandPacket
import com.cydevia.network.packet.command.NotiTimeoutCommandPacket
import com.cydevia.network.packet.command.ScreenOrientationCommandPacket
import com.cydevia.network.packet.command.SpeedCorrectionCommandPacket
import com.cydevia.network.packet.command.SystemTimeCommandPacket
import com.cydevia.network.packet.command.WifiSTAModeCommandPacket
import com.cydevia.network.packet.diagnostic.CrushLogCancelSendRequestPacket
import com.cydevia.network.packet.diagnostic.CrushLogRequestDiagnosticPacket
import com.cydevia.network.packet.notification.InComingCallNotificationPacket
import com.cydevia.network.packet.notification.MusicNotificationPacket
import com.cydevia.network.packet.notification.SocialNotificationPacket
import com.cydevia.network.packet.notification.SpeedNotificationPacket
import com.cydevia.packet.internal.OBDIIInternalPacket

import app.background.DemoScenarioState.DashboardFinder

import io.realm.Realm

import java.util.Calendar

/**
 * Built with the Application as context: the init block casts it to Application to register
 * lifecycle callbacks, so any other Context type makes construction throw. The realm instance is
 * used only for dashboard lookups in refreshDashboard.
 */
class HudSettingsSync(
    val context: Context,
    val settings: SettingsStore,
    @JvmField val connection: HudConnection,
    val driveSession: TrackingDispatcher,
    val realm: Realm
) : HudConnection.Listener, Application.ActivityLifecycleCallbacks {

    /**
     * Optional observer for UI code. onStatusChanged fires on every keep-alive transition,
     * onLevelChanged forwards signal levels unchanged, and onHotspotChanged fires on each OBD
     * status report.
     */
    interface StatusListener {
        fun onStatusChanged(isConnected: Boolean)
        fun onLevelChanged(level: Int)
        fun onHotspotChanged()
    }

    /**
     * Private-style backing value for connectedData. It starts false and is updated at the end of
     * onKeepAliveChanged, after any connect-time packets have been queued.
     */
    @JvmField val connectedMutable = MutableLiveData(false)
    val connectedData: LiveData<Boolean> = connectedMutable
    val connectionState: LiveData<Boolean> get() = connectedData
    val deviceState: LiveData<Boolean> get() = connectedData

    /**
     * Backing value for hotspotData. Only onObdStatus updates it, from that callback's isConnected
     * flag.
     */
    val hotspotMutable = MutableLiveData(false)
    val hotspotData: LiveData<Boolean> = hotspotMutable

    var listener: StatusListener? = null

    /**
     * Last keep-alive state seen. onKeepAliveChanged compares against it so the full settings push
     * runs once per transition, not on every repeated report.
     */
    var connected = false
    var connectedDeviceName: String? = null
    /**
     * True after connectSavedHotspot has found the phone hotspot off in mode type 2 and shown the
     * warning toast. While it is true, each activity resume retries the hand-off, and the warning
     * is not shown again.
     */
    var hotspotPending = false
    /**
     * Together with lastSpeedWarningMode, this is the de-duplication key for applySpeedWarning.
     * Both start at 0, so a first call with speed 0 while the alert method is 0 returns early
     * without clearing anything.
     */
    var speedThreshold = 0
    var lastSpeedWarningMode = 0
    /**
     * Remembered by sendWeather so that the last forecast can be re-sent 5 s after a reconnect. It
     * stays null until the first weather send.
     */
    var lastWeatherPacket: HudWeatherCommandPacket? = null

    /**
     * Assigning connection.listener replaces whatever listener the connection had, so only this
     * instance receives HudConnection callbacks afterwards.
     */
    init {
        connection.listener = this
        (context as Application).registerActivityLifecycleCallbacks(this)
    }

    /**
     * Repeated reports of the same state return at once. Only a change of state updates the
     * LiveData and the listener, and only a change to connected triggers the configuration push
     * below.
     */
    override fun onKeepAliveChanged(isConnected: Boolean) {
        if (connected == isConnected) return
        connected = isConnected
        if (!isConnected) {
            speedThreshold = 0
            lastSpeedWarningMode = 0
        }

        // The keep-alives sent between steps keep the link marked alive during this long burst of
        // sends. The order matters in places: the notification init packet precedes the per-app
        // setting packet, and the brightness mode is sent after the night/day values.
        if (isConnected) {
            // Full-screen and orientation come from this separate preferences file, not from
            // SettingsStore.
            val prefs = context.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE)
            val nowCalendar = Calendar.getInstance()

            // The HUD receives the phone's current time in milliseconds and its zone ID first,
            // before any other setting.
            val systemTimePacket = SystemTimeCommandPacket()
            systemTimePacket.setTimeInMillis(nowCalendar.getTimeInMillis())
            systemTimePacket.setTimeZoneId(nowCalendar.getTimeZone().getID())
            connection.getReadyService()?.sendPacket(systemTimePacket)
            sendKeepAlive()

            val fullScreen = prefs.getBoolean("cydevia_full_screen_pref", true)
            val fullScreenPacket = FullScreenCommandPacket()
            fullScreenPacket.setFullScreen(fullScreen)
            connection.getReadyService()?.sendPacket(fullScreenPacket)
            sendKeepAlive()

            val landscapeMode = prefs.getBoolean("cydevia_screen_landscape_pref", false)
            val orientationPacket = ScreenOrientationCommandPacket()
            // Portrait, the default when the preference is unset, maps to mode 0, and landscape
            // maps to mode 1.
            if (!landscapeMode) {
                orientationPacket.setMode(0)
            } else {
                orientationPacket.setMode(1)
            }
            connection.getReadyService()?.sendPacket(orientationPacket)
            sendKeepAlive()

            // Notifications are first enabled unconditionally. If the All type is iterated below,
            // its own stored value is sent afterwards and replaces this.
            val notificationPacket = DisplayNotificationCommandPacket()
            notificationPacket.setEnable(true)
            connection.getReadyService()?.sendPacket(notificationPacket)
            sendKeepAlive()

            sendNotificationTimeout(settings.getNotificationTime())
            sendKeepAlive()

            val appSettings = HwApplication.getAppSettings()
            val notificationInitPacket = DisplayNotificationInitSettingCommandPacket()
            connection.getReadyService()?.sendPacket(notificationInitPacket)

            // A single setting packet collects the package names of every enabled app type, and it
            // is sent once after the loop. Types without a branch, and disabled types, add
            // nothing.
            val notificationSettingPacket = DisplayNotificationSettingCommandPacket()
            for (type in NotificationType.entries.toTypedArray()) {
                if (type == NotificationType.All) {
                    val allPacket = DisplayNotificationCommandPacket()
                    allPacket.setEnable(appSettings.getValueForNotification(type))
                    connection.getReadyService()?.sendPacket(allPacket)
                }

                if (appSettings.getValueForNotification(type)) {
                    when (type) {
                        NotificationType.Twitter -> notificationSettingPacket.addPackageName("com.twitter.android")
                        NotificationType.Wechat -> notificationSettingPacket.addPackageName("com.tencent.mm")
                        NotificationType.Whatsapp -> notificationSettingPacket.addPackageName("com.whatsapp")
                        NotificationType.TelegramX -> notificationSettingPacket.addPackageName("org.thunderdog.challegram")
                        NotificationType.Telegram -> notificationSettingPacket.addPackageName("org.telegram.messenger")
                        NotificationType.Kakaotalk -> notificationSettingPacket.addPackageName("com.kakao.talk")

                        NotificationType.MusicOnly -> notificationSettingPacket.addPackageName("com.cydevia.music")
                        // Calls do not add a package name. When enabled, they immediately send a
                        // separate default call-setting packet instead.
                        NotificationType.Calls -> {
                            connection.getReadyService()?.sendPacket(
                                DisplayNotificationSettingCommandPacket.getDefaultCallSettingPacket()
                            )
                        }
                        NotificationType.Calendar -> notificationSettingPacket.addPackageName("com.google.android.calendar")
                        NotificationType.Sms -> notificationSettingPacket.addPackageName("com.cydevia.sms")
                        NotificationType.Facebook -> notificationSettingPacket.addPackageName("com.facebook.orca")
                        NotificationType.Line -> notificationSettingPacket.addPackageName("jp.naver.line.android")
                        NotificationType.Skype -> notificationSettingPacket.addPackageName("com.skype.raider")
                        NotificationType.Viber -> notificationSettingPacket.addPackageName("com.viber.voip")
                        NotificationType.Kik -> notificationSettingPacket.addPackageName("kik.android")
                        NotificationType.Gmail -> notificationSettingPacket.addPackageName("com.google.android.gm")
                        NotificationType.Email -> notificationSettingPacket.addPackageName("com.android.email")
                        NotificationType.Icq -> notificationSettingPacket.addPackageName("com.icq.mobile.client")
                        NotificationType.Instagramm -> notificationSettingPacket.addPackageName("com.instagram.android")
                        NotificationType.Slack -> notificationSettingPacket.addPackageName("com.Slack")
                        else -> {}
                    }
                }
            }
            connection.getReadyService()?.sendPacket(notificationSettingPacket)
            sendKeepAlive()

            refreshDashboard(false)
            sendNavigationUiState(false)
            sendKeepAlive()

            // The minimum brightness is always 50, with its setting hidden, whatever the user has
            // stored.
            val minBrightnessPacket = MinBrightnessCommandPacket()
            minBrightnessPacket.setBrightness(50)
            minBrightnessPacket.setShowSetting(false)
            connection.getReadyService()?.sendPacket(minBrightnessPacket)
            sendKeepAlive()

            // When the values were never saved, night brightness defaults to 50 and day brightness
            // to 255. sendNightDayBrightness only sends the day value if the night send succeeded.
            val nightBrightness = settings.prefs.getInt("NIGHT_BRIGHTNESS_VALUE", 50)
            val dayBrightness = settings.prefs.getInt("DAY_BRIGHTNESS_VALUE", 255)
            sendNightDayBrightness(nightBrightness, dayBrightness)
            sendKeepAlive()

            sendBrightnessMode(settings.isBrightnessEnabled())
            sendKeepAlive()

            sendManualBrightness(settings.getManBrightnessValue())
            sendKeepAlive()

            // The speed warning is marked enabled only when the map's last navigation state is
            // TRAVEL. applySpeedWarning may still skip sending if its speed and method match the
            // previous call.
            val shouldEnableSpeedLimit = MapContainerView.lastNavigationState == NavigationState.TRAVEL
            applySpeedWarning(settings.getSpeedAlertsValue(), shouldEnableSpeedLimit)
            sendKeepAlive()

            settings.getSpeedAlertsValue()
            // The stored tolerance, not the alert speed, is passed here. applySpeedLimit sends a
            // packet only when the alert method is 0 and the state is TRAVEL.
            applySpeedLimit(
                settings.getSpeedToleranceValue(),
                MapContainerView.lastNavigationState == NavigationState.TRAVEL
            )
            sendKeepAlive()

            sendMessageLineCount(settings.getMessageLinesCount())
            sendKeepAlive()

            // The cached weather is replayed 5 s later only if sendWeather ran at some point
            // before. The runnable is not cancelled on disconnect; it just sends nothing if no
            // ready service exists then.
            Handler(Looper.getMainLooper()).postDelayed({
                lastWeatherPacket?.let { packet ->
                    connection.getReadyService()?.sendPacket(packet)
                    sendKeepAlive()
                }
            }, 5000)

            // The OBD packet with type 0 goes out 10 s after connecting, and only when
            // auto-connect is on.
            if (settings.isObdAutoConnect()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    val obdPacket = OBDIIInternalPacket()
                    obdPacket.setObdType(0)
                    connection.getReadyService()?.sendPacket(obdPacket)
                }, 10000)
            }

            // The color is sent as unpadded hex with a leading '#'. For example, the int
            // 0xFF00FF00 becomes "ff00ff00" and then "#ff00ff00".
            val currentColor = HwColorTable.getColorValue(settings.getCurrentColor())
            sendBaseColor(Integer.toHexString(currentColor))
            sendKeepAlive()

            sendSpeedUnits(settings.getSpeedUnitType())
            sendKeepAlive()

            sendKeyStone(settings.prefs.getFloat("KEYSTONE_SIZE", 0.0f))
            sendKeepAlive()

            sendLayoutSize(settings.prefs.getFloat("LAYOUT_SIZE", 0.0f))
            sendKeepAlive()

            sendCostSettings(
                settings.getFuelConsumptionValue(),
                settings.getFuelCostValue(),
                settings.getCurrencyCode()
            )
            sendKeepAlive()

            // The stored adjustment is a percentage offset turned into a factor. An adjustment of
            // 5 gives (5 + 100) / 100 = 1.05, and -100 gives 0. Anything below -100 would be
            // negative, but sendSpeedCorrection clamps it to 0.
            val speedAdjustment = settings.getSpeedAdjustmentValue()
            sendSpeedCorrection((speedAdjustment + 100f) / 100f)
            sendKeepAlive()

            // Mode type 2, the value setHotspotCredentials stores, re-sends mode 2 after 5 s. For
            // mode type 1, the same station-clear and hotspot packets are sent immediately by the
            // sendCydeviaMode call at the end, and again by this delayed block.
            if (settings.getModeType() == 2) {
                Handler(Looper.getMainLooper()).postDelayed({
                    val cydeviaPacket = CydeviaModeCommandPacket()
                    cydeviaPacket.setMode(2)
                    connection.getReadyService()?.sendPacket(cydeviaPacket)
                }, 5000)
            } else if (settings.getModeType() == 1) {
                Handler(Looper.getMainLooper()).postDelayed({
                    val staPacket = WifiSTAModeCommandPacket()
                    staPacket.setSsid("")
                    staPacket.setPassword("")
                    staPacket.setSecurity(0)
                    connection.getReadyService()?.sendPacket(staPacket)

                    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val hotspotPacket = HudHotspotBasebandCommandPacket()
                    hotspotPacket.set5G(wifiManager.is5GHzBandSupported)
                    hotspotPacket.setForceEnable(true)
                    connection.getReadyService()?.sendPacket(hotspotPacket)
                }, 5000)
            }

            // The widget mini state is reset to false 4 s after connecting, so it lands after the
            // immediate burst.
            Handler(Looper.getMainLooper()).postDelayed({
                sendHudWidgetsMini(false)
            }, 4000)

            // This mode 0 packet is sent synchronously, before every delayed runnable, so mode
            // type 2's delayed mode packet arrives after it.
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            sendCydeviaMode(0, wifiManager.is5GHzBandSupported)
        }

        // This runs for both connect and disconnect. On disconnect nothing is sent to the HUD;
        // only observers are told.
        connectedMutable.value = connected
        listener?.onStatusChanged(connected)
    }

    /**
     * Handles OBD status reports. The flag drives hotspotData, selects which dashboard keys
     * refreshDashboard looks up, and on connect tells the tracking dispatcher it is enabled. A
     * disconnect does not call onEnabledChanged(false).
     */
    override fun onObdStatus(isConnected: Boolean, deviceName: String?) {
        hotspotMutable.value = isConnected
        connectedDeviceName = deviceName
        listener?.onHotspotChanged()
        refreshDashboard(isConnected)

        if (isConnected) {
            driveSession.onEnabledChanged(true)
        }
    }

    /**
     * Signal levels are passed straight to the listener and not stored, so a listener attached
     * later sees no earlier level.
     */
    override fun onSignal(level: Int) {
        listener?.onLevelChanged(level)
    }

    /**
     * Intentionally empty. Neither the service connection report nor the device name report
     * changes any state here.
     */
    override fun onServiceConnected2(isConnected: Boolean) {
    }

    override fun onDeviceName(deviceName: String?) {
    }

    /**
     * Of the lifecycle callbacks, only onActivityResumed acts. The others exist because the
     * interface requires them.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Any activity resume retries the hotspot hand-off while one is pending. It keeps retrying on
     * each resume until the hotspot is seen enabled.
     */
    override fun onActivityResumed(activity: Activity) {
        if (hotspotPending) {
            connectSavedHotspot()
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Hands the HUD the phone hotspot credentials, and only in mode type 2. If the hotspot is on,
     * it clears the pending flag, switches the HUD to mode 2, shows a short toast and sends the
     * credentials with security 2. If the hotspot is off, it shows a long toast once and marks the
     * hand-off pending.
     */
    fun connectSavedHotspot() {
        if (isHotspotEnabled() && settings.getModeType() == 2) {
            hotspotPending = false
            val ssid = settings.getWifiHotspotName()
            val password = settings.getWifiHotspotPassword()
            // If either credential was never stored, it returns after pending has already been
            // cleared. Resumes then stop retrying until the next call.
            if (ssid == null || password == null) return

            val cydeviaPacket = CydeviaModeCommandPacket()
            cydeviaPacket.setMode(2)
            connection.getReadyService()?.sendPacket(cydeviaPacket)

            var message = context.getString(R.string.settings_mirroring_toast_ste_phone_will_connect)
            // The localized string carries the placeholders %@1 and %@2, which are replaced by
            // plain text substitution. "Join %@1 / %@2" with ssid "Car" and password "abc" becomes
            // "Join Car / abc".
            message = message.replace("%@1", ssid)
            message = message.replace("%@2", password)
            // The literal 0 is Toast.LENGTH_SHORT, and the 1 used below is Toast.LENGTH_LONG.
            Toast.makeText(context, message, 0).show()

            val staPacket = WifiSTAModeCommandPacket()
            staPacket.setSsid(ssid)
            staPacket.setPassword(password)
            staPacket.setSecurity(2)
            connection.getReadyService()?.sendPacket(staPacket)
        } else if (!isHotspotEnabled() && settings.getModeType() == 2 && !hotspotPending) {
            Toast.makeText(
                context,
                context.getString(R.string.settings_mirroring_toast_ste_phone_hotspot_disabled),
                1
            ).show()
            hotspotPending = true
        }
    }

    /**
     * Saves the credentials and switches the stored mode type to 2, both in memory and in
     * preferences, then tries the hand-off at once. Because the mode is now 2, connectSavedHotspot
     * either sends or sets the pending flag. The three apply() calls write asynchronously and
     * independently of each other.
     */
    fun setHotspotCredentials(iHotspotSSID: String, iHotspotPassword: String) {
        settings.modeType = 2
        settings.prefs.edit().putInt("MODE_TYPE", settings.modeType).apply()
        settings.wifiHotspotName = iHotspotSSID
        settings.prefs.edit().putString("WIFI_HOTSPOT_NAME", settings.wifiHotspotName).apply()
        settings.wifiHotspotPassword = iHotspotPassword
        settings.prefs.edit().putString("WIFI_HOTSPOT_PASSWORD", settings.wifiHotspotPassword).apply()
        connectSavedHotspot()
    }

    /**
     * Skips the call when both the speed and the alert method match the previous call, even if
     * warningEnabled differs. Otherwise it records the new key first. A speed of 0 clears the
     * limit. Method 0 sends only while warningEnabled is true, method 1 always sends, and any
     * other method clears.
     */
    fun applySpeedWarning(speed: Int, warningEnabled: Boolean) {
        if (speedThreshold == speed && lastSpeedWarningMode == settings.getSpeedAlertsMethod()) {
            return
        }

        speedThreshold = speed
        lastSpeedWarningMode = settings.getSpeedAlertsMethod()
        if (speed == 0) {
            clearSpeedLimit()
            return
        }

        if (settings.getSpeedAlertsMethod() == 0) {
            if (warningEnabled) {
                // The tolerance packet with limit 0 goes before the threshold packet in both
                // sending branches.
                sendSpeedLimitFromSettings()
                val warningPacket = DisplaySpeedWarningCommandPacket()
                warningPacket.setSpeedThreshold(speed)
                connection.getReadyService()?.sendPacket(warningPacket)
            } else {
                clearSpeedLimit()
            }
        } else if (settings.getSpeedAlertsMethod() == 1) {
            sendSpeedLimitFromSettings()
            val warningPacket = DisplaySpeedWarningCommandPacket()
            warningPacket.setSpeedThreshold(speed)
            connection.getReadyService()?.sendPacket(warningPacket)
        } else {
            clearSpeedLimit()
        }
    }

    /**
     * Sends only when the alert method is 0 and warnings are enabled. The limit comes from the
     * map's last known speed limit, and the argument named speedLimit becomes the tolerance.
     * Inside this branch the method is 0, so the tolerance is always that argument.
     */
    fun applySpeedLimit(speedLimit: Int, warningEnabled: Boolean) {
        if (settings.getSpeedAlertsMethod() == 0 && warningEnabled) {
            val packet = HudSpeedLimitAndToleranceCommandPacket()
            packet.setSpeedLimit(MapContainerView.lastSpeedLimit)
            packet.setSpeedLimitTolerance(
                if (settings.getSpeedAlertsMethod() == 1) 0 else speedLimit
            )
            packet.setStyle(0)
            connection.getReadyService()?.sendPacket(packet)
        }
    }

    /**
     * An all-zero limit and tolerance packet is what applySpeedWarning sends to turn the warning
     * off.
     */
    fun clearSpeedLimit() {
        val packet = HudSpeedLimitAndToleranceCommandPacket()
        packet.setSpeedLimit(0)
        packet.setSpeedLimitTolerance(0)
        packet.setStyle(0)
        connection.getReadyService()?.sendPacket(packet)
    }

    /**
     * Sends limit 0 with a tolerance of 0 for alert method 1, or the stored tolerance for any
     * other method.
     */
    fun sendSpeedLimitFromSettings() {
        val packet = HudSpeedLimitAndToleranceCommandPacket()
        packet.setSpeedLimit(0)
        packet.setSpeedLimitTolerance(
            if (settings.getSpeedAlertsMethod() == 1) 0 else settings.getSpeedToleranceValue()
        )
        packet.setStyle(0)
        connection.getReadyService()?.sendPacket(packet)
    }

    /**
     * Null when the connection has no device name. Otherwise a space is put before every '(', so
     * "HUD(2)" reads "HUD (2)".
     */
    val deviceLabel: String?
        @JvmName("deviceLabel") get() {
            return connection.deviceName?.replace("(", " (")
        }

    fun getDeviceLabel(): String? = deviceLabel

    val label: String? get() = deviceLabel

    /**
     * The saved HUD (its name), or null when none is saved.
     */
    fun currentDevice(): String? = connection.deviceName

    val connectedDevice: String? get() = currentDevice()

    /**
     * All Boolean senders below follow this pattern: build one packet, send it, and return the
     * send result, or false when no ready service exists.
     */
    fun sendKeepAlive(): Boolean {
        val packet = KeepAliveCommandPacket()
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    /**
     * The speed travels as the notification title, formatted as a plain decimal string, so 87
     * becomes "87".
     */
    fun sendSpeedNotification(speed: Int): Boolean {
        val notification = SpeedNotificationPacket()
        notification.setTitle(speed.toString())
        return connection.getReadyService()?.sendPacket(notification) ?: false
    }

    fun sendIncomingCall(name: String, packageName: String?): Boolean {
        val notification = InComingCallNotificationPacket()
        notification.setTitle(name)
        notification.setPackageName(packageName)
        return connection.getReadyService()?.sendPacket(notification) ?: false
    }

    fun sendMusicNotification(name: String, message: String, devicePackage: String): Boolean {
        val notification = MusicNotificationPacket()
        notification.setTitle(name)
        notification.setMessage(message)
        notification.setPackageName(devicePackage)
        return connection.getReadyService()?.sendPacket(notification) ?: false
    }

    fun sendSocialNotification(name: String, message: String, devicePackage: String): Boolean {
        val notification = SocialNotificationPacket()
        notification.setTitle(name)
        notification.setMessage(message)
        notification.setPackageName(devicePackage)
        return connection.getReadyService()?.sendPacket(notification) ?: false
    }

    fun sendCrushLogCancel(): Boolean {
        val packet = CrushLogCancelSendRequestPacket()
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    fun sendCrushLogRequest(maxLastFilesCount: Int, logCategory: String?): Boolean {
        val packet = CrushLogRequestDiagnosticPacket()
        packet.setMaxLastFilesCount(maxLastFilesCount)
        packet.setLogCategory(logCategory)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    fun sendNotificationTimeout(timeout: Int): Boolean {
        val packet = NotiTimeoutCommandPacket()
        packet.setTimeout(timeout)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    fun sendNavigationUiState(navigate: Boolean): Boolean {
        val packet = HudNavigationUIStateCommandPacket()
        packet.setType(if (navigate) 1 else 0)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    fun sendBrightnessMode(autoMode: Boolean): Boolean {
        val packet = BrightnessModeCommandPacket()
        packet.setAutoMode(autoMode)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    /**
     * The day value is sent only after the night send reports success. If the night send fails or
     * has no service, the method returns false and the day packet is never sent.
     */
    fun sendNightDayBrightness(nightBrightness: Int, dayBrightness: Int): Boolean {
        val nightPacket = NightTimeBrightnessCommandPacket()
        nightPacket.setBrightness(nightBrightness)
        if (connection.getReadyService()?.sendPacket(nightPacket) == true) {
            val dayPacket = DayTimeBrightnessCommandPacket()
            dayPacket.setBrightness(dayBrightness)
            return connection.getReadyService()?.sendPacket(dayPacket) ?: false
        }
        return false
    }

    fun sendManualBrightness(brightness: Int): Boolean {
        val packet = ManualBrightnessCommandPacket()
        packet.setBrightness(brightness)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    fun sendMessageLineCount(lineCount: Int): Boolean {
        val packet = HudMessageLineCountPacket()
        packet.setMessageLineCount(lineCount)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    fun sendTraveledDistance(currentDistance: Float, totalDistance: Float): Boolean {
        val packet = HudTraveledDistancePacket()
        packet.setTraveledDistance(currentDistance)
        packet.setFullDistance(totalDistance)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    /**
     * Negative factors are raised to 0, and the same factor is used for both GPS and OBD speed.
     */
    fun sendSpeedCorrection(correction: Float): Boolean {
        val packet = SpeedCorrectionCommandPacket()
        packet.setGPSSpeedCorrection(maxOf(correction, 0.0f))
        packet.setOBDspeedCorrection(maxOf(correction, 0.0f))
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    fun sendSpeedUnits(type: Int): Boolean {
        val packet = DisplaySpeedUintsCommandPacket()
        packet.setType(type)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    /**
     * The OBD type is always 0, and the name and connect flag come from the caller.
     */
    fun sendObdDevice(enabled: Boolean, deviceName: String): Boolean {
        val packet = OBDIIInternalPacket()
        packet.setObdDeviceName(deviceName)
        packet.setConnect(enabled)
        packet.setObdType(0)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    /**
     * The icon is sent as its enum ordinal, so reordering WeatherIcon changes what the HUD
     * receives. Temperature type 0 maps to unit type 0, and any other value maps to 1. The packet
     * is cached before sending, so it is kept for the reconnect replay even if this send fails.
     */
    fun sendWeather(weather: Pair<WeatherIcon, Float>): Boolean {
        val packet = HudWeatherCommandPacket()
        packet.setId(weather.first.ordinal)
        packet.setUnits(weather.second)
        packet.setUnitType(if (settings.getTemperatureType() == 0) 0 else 1)
        lastWeatherPacket = packet
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    /**
     * A null dashboard returns false without sending. Type 1 marks the navigation layout and 0 the
     * no-route layout.
     */
    fun sendWidgets(dashboard: Dashboard?, isNavigation: Boolean): Boolean {
        if (dashboard == null) return false
        val packet = HudWidgetCommandPacket()
        packet.setLeftWidget(dashboard.leftWidget)
        packet.setCenterWidget(dashboard.centerWidget)
        packet.setRightWidget(dashboard.rightWidget)
        packet.setType(if (isNavigation) 1 else 0)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    fun sendCostSettings(fuelConsumption: Float, fuelCost: Float, currency: String?): Boolean {
        val packet = HudCostSettingsPacket()
        packet.setFuelConsumptionPer100KM(fuelConsumption)
        packet.setFuelCostPerLiter(fuelCost)
        packet.setCurrency(currency)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    fun sendLayoutSize(layoutSize: Float): Boolean {
        val packet = LayoutSizeCommandPacket()
        packet.setLayoutSize(layoutSize)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    fun sendHudWidgetsMini(isMini: Boolean): Boolean {
        val state = HudHUDWidgetsMiniState()
        state.setMini(isMini)
        return connection.getReadyService()?.sendPacket(state) ?: false
    }

    fun sendKeyStone(keyStone: Float): Boolean {
        val packet = KeyStoneCommandPacket()
        packet.setKeyStone(keyStone)
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    /**
     * Always sends the given mode. Only when the stored mode type is 1 does it also clear station
     * credentials and force the HUD hotspot on, with the 5 GHz flag taken from the caller.
     */
    fun sendCydeviaMode(mode: Int, supports5G: Boolean) {
        val cydeviaPacket = CydeviaModeCommandPacket()
        cydeviaPacket.setMode(mode)
        connection.getReadyService()?.sendPacket(cydeviaPacket)

        // In mode 1 the HUD drops any station credentials and runs its own hotspot
        if (settings.getModeType() == 1) {
            val staPacket = WifiSTAModeCommandPacket()
            staPacket.setSsid("")
            staPacket.setPassword("")
            staPacket.setSecurity(0)
            connection.getReadyService()?.sendPacket(staPacket)

            val hotspotPacket = HudHotspotBasebandCommandPacket()
            hotspotPacket.set5G(supports5G)
            hotspotPacket.setForceEnable(true)
            connection.getReadyService()?.sendPacket(hotspotPacket)
        }
    }

    fun applyHotspotMode(mode: Int, supports5G: Boolean) = sendCydeviaMode(mode, supports5G)

    fun showCallNotification(name: String, packageName: String?) = sendIncomingCall(name, packageName)

    fun showMusicNotification(name: String, message: String, devicePackage: String) =
        sendMusicNotification(name, message, devicePackage)

    fun showMessageNotification(name: String, message: String, devicePackage: String) =
        sendSocialNotification(name, message, devicePackage)

    fun sendSpeed(speed: Int) = sendSpeedNotification(speed)

    fun setMiniUi(isMini: Boolean) = sendHudWidgetsMini(isMini)

    fun sendBaseColor(color: String): Boolean {
        val packet = HudBaseColorCommandPacket()
        packet.setHudBaseColor("#$color")
        return connection.getReadyService()?.sendPacket(packet) ?: false
    }

    /**
     * Sends two widget sets: the no-route dashboard as type 0, then the navigation dashboard as
     * type 1, each chosen by isMovingOrDemo. The !! throws if the settings return no key. An ID
     * that finds no dashboard just skips that send.
     */
    fun refreshDashboard(isMovingOrDemo: Boolean) {
        val dashboardFinder = DashboardFinder
        val dashboardId = HwApplication.getAppSettings().getNoRouteStateWidgetKey(isMovingOrDemo)!!
        val dashboard = dashboardFinder.findDashboardById(dashboardId, realm)
        sendWidgets(dashboard, false)

        val dashboardFinder2 = DashboardFinder
        val navDashboardId = HwApplication.getAppSettings().getNavigationStateWidgetKey(isMovingOrDemo)!!
        val dashboard2 = dashboardFinder2.findDashboardById(navDashboardId, realm)
        sendWidgets(dashboard2, true)
    }

    /**
     * Reports the phone hotspot state by calling isWifiApEnabled on WifiManager through
     * reflection. Any failure, including a missing method, a denied call or a null result that
     * fails the cast, yields false.
     */
    fun isHotspotEnabled(): Boolean {
        return try {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val method = wifiManager.javaClass.getDeclaredMethod("isWifiApEnabled")
            method.invoke(wifiManager) as Boolean
        } catch (ignored: Throwable) {
            false
        }
    }
}
