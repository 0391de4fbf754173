/*
 * Handles one kind of incoming HUD event, chosen by the type code passed in at construction, and
 * applies it to fields of its owning HudConnection. HudConnection creates one instance for each
 * code and maps each packet class to it. The cast in each branch therefore relies on that mapping
 * matching the code.
 */
package app.hud

import android.content.Context
import android.widget.Toast
import app.settings.callback.ContextCallback
import com.renrovel.drive.HwApplication
import com.renrovel.drive.R
import com.cydevia.network.packet.event.HudBrightnessAutoCalculatedValueEventPacket
import com.cydevia.network.packet.event.HudVersionEventPacket
import com.cydevia.network.packet.event.OBDConnectionEventPacket
import com.cydevia.network.packet.event.WifiSTAStatusEventPacket
import com.cydevia.network.packet.command.KeepAliveCommandPacket

class PacketHandler(val owner: HudConnection, val type: Int) : ContextCallback<Any> {
    override fun accept(packet: Any?, context: Context) {
        when (type) {
            0 -> {
                val event = packet as WifiSTAStatusEventPacket
                // A connected phone is reported only when status is 1 and an address is present.
                // Toast duration 0 is the short length.
                if (event.address != null && event.status == 1) {
                    Toast.makeText(owner.context, R.string.settings_mirroring_toast_ste_phone_connected, 0).show()
                    (owner.context as HwApplication).l()
                    return
                }
                event.status == 6
            }
            1 -> {
                val version = (packet as HudVersionEventPacket).hudVersion
                // Version event carries "<product name>&<version>"
                val parts = version.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                owner.productName = parts[0]
                // Both values are persisted before the version is passed on, so the constructor
                // can restore them on a later start without a new event.
                owner.context.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).edit().putString("cydevia_ble_product_name_pref", owner.productName).apply()
                owner.hudVersion = parts[1]
                owner.context.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).edit().putString("cydevia_product_version_pref", owner.hudVersion).apply()
                owner.hudVersion?.let { module ->
                    owner.deviceStore.onMessage(module)
                    owner.versionSender.startDownload(module)
                }
            }
            2 -> {
                // Each UART event pushes the KEEP_ALIVE_TIMEOUT deadline forward and echoes a
                // keep-alive. The first event while inactive starts the cycle instead.
                if (owner.keepAliveActive) {
                    owner.handler.removeCallbacks(owner.keepAliveTask)
                    owner.handler.postDelayed(owner.keepAliveTask, KEEP_ALIVE_TIMEOUT)
                    owner.service?.sendPacket(KeepAliveCommandPacket())
                } else {
                    owner.setKeepAlive(true)
                }
            }
            3 -> {
                val event = packet as OBDConnectionEventPacket
                owner.obdConnected = event.isConnectedODBII
                owner.listener?.onObdStatus(owner.obdConnected, event.supportedODBIIPackets)
            }
            else -> {
                // Any code other than 0 to 3 is treated as a brightness event.
                owner.listener?.onSignal((packet as HudBrightnessAutoCalculatedValueEventPacket).calculatedValue)
            }
        }
    }
}
