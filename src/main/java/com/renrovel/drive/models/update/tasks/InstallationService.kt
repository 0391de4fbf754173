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
import app.network.PacketDispatcher
import app.network.PacketRegistry
import app.ota.BaseInstallationService
import app.prefs.SettingsService
import b0.n_2
import com.cydevia.network.packet.BasePacket
import com.cydevia.network.packet.command.FullScreenCommandPacket
import com.cydevia.network.packet.command.HudHotspotBasebandCommandPacket
import com.cydevia.network.packet.command.CydeviaModeCommandPacket
import com.cydevia.network.packet.event.SoftwareUpdateEventPacket
import java.io.File
import wifi.ClearServiceListener
import wifi.CancelConnectListener
import wifi.FileUploader
import wifi.RemoveGroupListener
import wifi.WiFiDirectManager
import wifi.WifiInstaller

class InstallationService : BaseInstallationService(), WiFiDirectManager.StatusListener, PacketDispatcher.PacketListener {
    var updateFile: File? = null

    var wifiDirectManager: WiFiDirectManager? = null
    lateinit var bleCommunicationManager: HudConnection
    lateinit var settingsProvider: SettingsService
    lateinit var deviceCommunicationProxy: HudSettingsSync

    var updateProvider: PacketRegistry? = null
    var notificationBuilder: n_2? = null
    var listener: InstallationListener? = null

    var uploader: FileUploader? = null
    var installer: WifiInstaller? = null

    var state = InstallationStatus.PROGRESS

    val binder = InstallationBinder()
    val handler by lazy { InstallationHandler(this) }

    override fun onStatusChanged(now: Int) {
        if (now == 0) {
            val host = if (wifiDirectManager != null) WiFiDirectManager.groupOwnerAddress else null
            val ghz5 = if (wifiDirectManager != null) WiFiDirectManager.wifiEnabled else false

            if (host != null) {
                if (uploader == null) {
                    uploader = FileUploader(this@InstallationService, handler)
                }

                uploader?.sendFile(updateFile!!.absolutePath, updateFile!!.length(), host, ghz5)
            }
        }
    }

    override fun onPacket(p: BasePacket) {
        if (p is SoftwareUpdateEventPacket) {
            val connectionType = settingsProvider.prefs.getInt("UPDATE_CONNECTION_TYPE", 1)

            if (connectionType == 0) {
                val wf = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                deviceCommunicationProxy.applyHotspotMode(3, wf.is5GHzBandSupported)

                val fileSize = updateFile?.length() ?: 0L
                val directManager = WiFiDirectManager()
                wifiDirectManager = directManager

                val context = applicationContext
                directManager.context = context
                directManager.wifiManager =
                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val p2pManager = context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
                directManager.p2pManager = p2pManager
                directManager.channel = p2pManager.initialize(context, context.mainLooper, null)

                if (
                    wifiDirectManager != null &&
                    !wifiDirectManager!!.wifiManager.isWifiEnabled
                ) {
                    wifiDirectManager!!.wifiManager.isWifiEnabled = true
                }

                wifiDirectManager?.let {
                    synchronized(it) {
                        it.statusListener = this
                    }
                }

                wifiDirectManager?.let { manager ->
                    if (manager.isConnected) {
                        val address = WiFiDirectManager.groupOwnerAddress
                        val ghz5 = WiFiDirectManager.wifiEnabled

                        if (uploader == null && address != null) {
                            uploader = FileUploader(this@InstallationService, handler)
                        }

                        uploader?.sendFile(updateFile!!.absolutePath, fileSize, address, ghz5)
                    } else {
                        // drop any previous Wi-Fi Direct session
                        Log.w("WiFiDirectManager", "disconnectWifiDirect.")
                        manager.isConnected = false
                        manager.connectedDevice = null
                        manager.discoveryHandler.removeCallbacks(manager.discoveryRunnable)
                        manager.timeoutHandler.removeCallbacks(manager.timeoutRunnable)
                        if (manager.p2pManager != null) {
                            manager.stopDiscovery()
                            manager.p2pManager!!.removeGroup(manager.channel, RemoveGroupListener(manager))
                            manager.p2pManager!!.clearServiceRequests(manager.channel, ClearServiceListener(manager))
                            manager.p2pManager!!.cancelConnect(manager.channel, CancelConnectListener(manager))
                            Log.w("WiFiDirectManager", "wifidirect unregisterReceiver : " + manager.receiverRegistered)
                            if (manager.receiverRegistered) {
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
                        if (manager.targetAddress != null) {
                            val filter = IntentFilter()
                            filter.addAction("android.net.wifi.p2p.STATE_CHANGED")
                            filter.addAction("android.net.wifi.p2p.PEERS_CHANGED")
                            filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE")
                            filter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED")
                            manager.context.registerReceiver(manager.receiver, filter)
                            manager.receiverRegistered = true
                            manager.timeoutHandler.postDelayed(manager.timeoutRunnable, 20000L)
                            Log.w("WiFiDirectManager", "wifidirect connectWifiDirect")
                        } else {
                            Log.w("WiFiDirectManager", "startWifiDirectManager deviceName is null")
                        }

                        if (listener != null) {
                            listener!!.onWifiDirectDisconnected()
                        }
                    }
                }
            } else if (connectionType == 1) {
                val fileSize = updateFile?.length() ?: 0L

                val proxy = deviceCommunicationProxy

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

                installer = WifiInstaller(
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

    inner class InstallationBinder : Binder()

    interface InstallationListener {
        fun onInstallStarted()
        fun onInstallError(error: Error?)
        fun onUploadProgress(percent: Int)
        fun onUploadAborted()
        fun onWifiDirectDisconnected()
    }

    companion object {
        const val DEFAULT_VALUE = 0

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

                builder.d("${progress}%")
                builder.h(max, progress, false)

                if (
                    message != null
                ) {
                    builder.d(message)

                    builder.f(2, false)
                }

                val hudNotification = builder.b()

                notificationManager.notify(100010, hudNotification)
            }
        }
    }
}
