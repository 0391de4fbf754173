/*
 * Bound service that sends a downloaded update file to the HUD once a SoftwareUpdateEventPacket
 * arrives. The stored UPDATE_CONNECTION_TYPE picks the route. With 0, onPacket sets up a
 * WiFiDirectManager. It then either sends the file at once through a FileSender, if already
 * connected, or tears down and re-arms a connection whose status comes back through
 * onStatusChanged. With 1, onPacket sends setup commands over the HUD connection and hands the
 * file to a WifiConnector. Both helpers get handler, so their results reach InstallationHandler.
 * The lateinit fields and updateFile must be set before a packet arrives.
 */
package com.renrovel.drive.models.update.tasks

import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pManager
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import app.firmware.InstallationStatus
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.network.PacketClassSet
import app.network.PacketRegistry
import app.ota.BaseInstallationService
import androidx.core.app.NotificationCompat
import app.prefs.SettingsStore
import com.cydevia.network.packet.BasePacket
import com.cydevia.network.packet.command.FullScreenCommandPacket
import com.cydevia.network.packet.command.HudHotspotBasebandCommandPacket
import com.cydevia.network.packet.command.CydeviaModeCommandPacket
import com.cydevia.network.packet.event.SoftwareUpdateEventPacket
import java.io.File
import wifi.ClearServiceListener
import wifi.CancelConnectListener
import wifi.FileSender
import wifi.RemoveGroupListener
import wifi.WiFiDirectManager
import wifi.WifiConnector

class InstallationService : BaseInstallationService(), WiFiDirectManager.StatusListener, PacketRegistry.PacketListener {
    /**
     * Both routes dereference this with !!, so it has to be assigned before onPacket or
     * onStatusChanged runs.
     */
    var updateFile: File? = null

    var wifiDirectManager: WiFiDirectManager? = null
    lateinit var bleCommunicationManager: HudConnection
    lateinit var settingsProvider: SettingsStore
    lateinit var deviceCommunicationProxy: HudSettingsSync

    var updateProvider: PacketClassSet? = null
    var notificationBuilder: NotificationCompat.Builder? = null
    var listener: InstallationListener? = null

    var uploader: FileSender? = null
    @JvmField var installer: WifiConnector? = null

    /**
     * Starts as PROGRESS. InstallationHandler forwards upload progress only while it stays
     * PROGRESS, and moves it to ERROR or SUCCESS on a terminal code.
     */
    var state = InstallationStatus.PROGRESS

    val binder = InstallationBinder()
    /**
     * Lazy, so the handler, which holds this service, is built only on first use.
     */
    val handler by lazy { InstallationHandler(this) }

    /**
     * Status 0 starts a send, but only if a manager exists and the class-level groupOwnerAddress
     * is known. The FileSender is created once and reused for later sends.
     */
    override fun onStatusChanged(now: Int) {
        if (now == 0) {
            val host = if (wifiDirectManager != null) WiFiDirectManager.groupOwnerAddress else null

            if (host != null) {
                if (uploader == null) {
                    uploader = FileSender(this@InstallationService, handler)
                }

                uploader?.send(updateFile!!.absolutePath, updateFile!!.length(), host, true)
            }
        }
    }

    override fun onPacket(p: BasePacket) {
        if (p is SoftwareUpdateEventPacket) {
            // The default of 1 selects the WifiConnector route when nothing is stored; any value
            // other than 0 or 1 makes the packet do nothing.
            val connectionType = settingsProvider.prefs.getInt("UPDATE_CONNECTION_TYPE", 1)

            if (connectionType == 0) {
                val wf = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // Before any Wi-Fi Direct setup, the HUD is told to change hotspot mode, together
                // with whether this phone supports 5 GHz.
                deviceCommunicationProxy.applyHotspotMode(3, wf.is5GHzBandSupported)

                val fileSize = updateFile?.length() ?: 0L
                val directManager = WiFiDirectManager()
                wifiDirectManager = directManager

                val context = applicationContext
                directManager.context = context
                directManager.wifiManager =
                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val p2pManager = context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
                directManager.manager = p2pManager
                // The channel is initialised with the main looper, so this manager's P2P callbacks
                // arrive on the main thread.
                directManager.channel = p2pManager.initialize(context, context.mainLooper, null)

                // Wi-Fi Direct needs Wi-Fi on, so Wi-Fi is switched on here if it is off.
                if (
                    wifiDirectManager != null &&
                    !wifiDirectManager!!.wifiManager.isWifiEnabled
                ) {
                    wifiDirectManager!!.wifiManager.isWifiEnabled = true
                }

                wifiDirectManager?.let {
                    // Registers this service as the manager's StatusListener under the manager's
                    // lock, which ties later status changes to onStatusChanged.
                    synchronized(it) {
                        it.listener = this
                    }
                }

                wifiDirectManager?.also { manager ->
                    if (manager.connected) {
                        val address = WiFiDirectManager.groupOwnerAddress

                        // A FileSender is created only when an address exists; with a null address
                        // and no earlier uploader, uploader stays null and the send is skipped.
                        if (uploader == null && address != null) {
                            uploader = FileSender(this@InstallationService, handler)
                        }

                        uploader?.send(updateFile!!.absolutePath, fileSize, address, true)
                    } else {
                        // drop any previous Wi-Fi Direct session
                        Log.w("WiFiDirectManager", "disconnectWifiDirect.")
                        // The connection fields are reset and pending retry and timeout callbacks
                        // removed before new ones are armed, so an earlier attempt cannot fire
                        // into the new one.
                        manager.connected = false
                        manager.connectedAddress = null
                        manager.retryHandler.removeCallbacks(manager.connectRetryRunnable)
                        manager.timeoutHandler.removeCallbacks(manager.connectTimeoutRunnable)
                        if (manager.manager != null) {
                            manager.stopPeerDiscovery()
                            manager.manager!!.removeGroup(manager.channel, RemoveGroupListener(manager))
                            manager.manager!!.clearServiceRequests(manager.channel, ClearServiceListener(manager))
                            manager.manager!!.cancelConnect(manager.channel, CancelConnectListener(manager))
                            Log.w("WiFiDirectManager", "wifidirect unregisterReceiver : " + manager.receiverRegistered)
                            if (manager.receiverRegistered) {
                                // unregisterReceiver throws if the receiver is not registered. The
                                // finally block clears the flag either way, so the registration
                                // below starts from a known state.
                                try {
                                    manager.context.unregisterReceiver(manager.receiver)
                                } catch (e: Exception) {
                                } finally {
                                    manager.receiverRegistered = false
                                }
                            }
                        }

                        // connect again to the device known over BLE
                        manager.targetAddress = bleCommunicationManager.deviceName
                        // A reconnect is armed only when the HUD connection reports a device name.
                        // The receiver is registered for the four P2P broadcasts before the
                        // 20-second timeout runnable is posted.
                        if (manager.targetAddress != null) {
                            val filter = IntentFilter()
                            filter.addAction("android.net.wifi.p2p.STATE_CHANGED")
                            filter.addAction("android.net.wifi.p2p.PEERS_CHANGED")
                            filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE")
                            filter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED")
                            manager.context.registerReceiver(manager.receiver, filter)
                            manager.receiverRegistered = true
                            manager.timeoutHandler.postDelayed(manager.connectTimeoutRunnable, 20000L)
                            Log.w("WiFiDirectManager", "wifidirect connectWifiDirect")
                        } else {
                            Log.w("WiFiDirectManager", "startWifiDirectManager deviceName is null")
                        }

                        // The listener hears of the disconnect whether or not a reconnect was
                        // armed.
                        if (listener != null) {
                            listener!!.onWifiDirectDisconnected()
                        }
                    }
                }
            } else if (connectionType == 1) {
                val fileSize = updateFile?.length() ?: 0L

                val proxy = deviceCommunicationProxy

                // Three commands go out in this order before the WifiConnector is built: turn off
                // full screen, set mode 0, and force-enable the hotspot with 5G off. Each send is
                // skipped if the connection's service is null.
                val fullScreenPacket = FullScreenCommandPacket()
                fullScreenPacket.setFullScreen(false)
                proxy.connection.service?.sendPacket(fullScreenPacket)

                val modePacket = CydeviaModeCommandPacket()
                modePacket.setMode(0)
                proxy.connection.service?.sendPacket(modePacket)

                val basebandPacket = HudHotspotBasebandCommandPacket()
                basebandPacket.set5G(false)
                basebandPacket.setForceEnable(true)
                proxy.connection.service?.sendPacket(basebandPacket)

                // The WifiConnector gets the same handler, so its results reach
                // InstallationHandler. Its file path, size and autoConnect are set after
                // construction.
                installer = WifiConnector(
                    applicationContext,
                    handler,
                    bleCommunicationManager.deviceName
                )

                installer!!.filePath =
                    updateFile!!.absolutePath
                installer!!.fileSize = fileSize
                installer!!.autoConnect = true
            }
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    inner class InstallationBinder : Binder() {
        fun getOwner(): InstallationService = this@InstallationService
    }

    interface InstallationListener {
        fun onInstallStarted()
        fun onInstallError(error: Error?)
        fun onUploadProgress(percent: Int)
        fun onUploadAborted()
        fun onWifiDirectDisconnected()
    }

    companion object {
        /**
         * Used as the progress value for final messages; a non-null message also sets the bar
         * maximum to 0.
         */
        const val DEFAULT_VALUE = 0

        /**
         * Extension on the service, so InstallationHandler can call it inside service.apply.
         * Without a message it shows "progress%" on a 0 to 100 bar; for example, 37 gives "37%".
         * With a message, max 0 removes the bar, the message replaces the percent text and
         * setOngoing(false) makes the notification dismissible.
         */
        fun InstallationService.updateNotification(
            progress: Int,
            message: String?
        ) {
            this.notificationBuilder?.let { builder ->
                val max: Int

                if (message != null) {
                    max = 0
                } else {
                    max = 100
                }

                val notificationManager = NotificationManagerCompat.from(this)

                builder.setContentText("${progress}%")
                builder.setProgress(max, progress, false)

                if (
                    message != null
                ) {
                    builder.setContentText(message)

                    builder.setOngoing(false)
                }

                val hudNotification = builder.build()

                // Uses the same id as the start notification, so it replaces that notification.
                notificationManager.notify(100010, hudNotification)
            }
        }
    }
}
