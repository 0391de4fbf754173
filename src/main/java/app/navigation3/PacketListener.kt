/*
 * Callback for received BasePacket objects; NavigationManager2 keeps one in trafficListener.
 */
package app.navigation3

import com.cydevia.network.packet.BasePacket

interface PacketListener {
    fun onPacketReceived(packet: BasePacket)
}
