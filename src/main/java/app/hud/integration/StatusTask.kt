/*
 * Runnable that performs one deferred HUD settings push on owner, chosen by the integer taskId
 * fixed at construction. Ids 0 and 1 send OBD device settings. Ids 2 and 3 reapply the hotspot
 * mode, with 2 first reconnecting the saved hotspot and 3 then notifying the application. Any
 * other id sends the mini-UI flag. Every branch except the OBD ones ends with a keep-alive.
 */
package app.hud.integration

import android.content.Context
import android.net.wifi.WifiManager
import com.renrovel.drive.HwApplication

/**
 * Runs one of several deferred HUD settings updates, chosen by [taskId].
 */
class StatusTask(
    private val owner: HudSettingsSync,
    private val taskId: Int,
) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                // Sends auto-connect off with a fixed name, independent of the stored settings.
                owner.sendObdDevice(false, "OBDII")
            }

            1 -> {
                owner.sendObdDevice(
                    enabled = owner.settings.isObdAutoConnect(),
                    deviceName = owner.settings.getObdCustomName(),
                )
            }

            2 -> {
                owner.connectSavedHotspot()
                // The 5 GHz support flag is read from the system WifiManager on every run and
                // passed straight to applyHotspotMode.
                val wifiManager =
                    owner.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                owner.applyHotspotMode(
                    owner.settings.getModeType(),
                    wifiManager.is5GHzBandSupported(),
                )
                owner.sendKeepAlive()
            }

            3 -> {
                val wifiManager =
                    owner.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                owner.applyHotspotMode(
                    owner.settings.getModeType(),
                    wifiManager.is5GHzBandSupported(),
                )
                (owner.context as HwApplication).onHotspotModeApplied()
                owner.sendKeepAlive()
            }

            else -> {
                owner.sendHudWidgetsMini(owner.settings.isMiniUi())
                owner.sendKeepAlive()
            }
        }
    }
}
