/*
 * Manages the app's link to the HUD through a bound network service, covering binding, packet
 * dispatch, reconnection, a keep-alive watchdog and saved-device state. Once the service binds,
 * updateServiceState registers this object as a connection listener and a packet listener,
 * installs an adapter-state receiver and reconnects to the saved address. Incoming packets are
 * routed by exact class to PacketHandler instances, which change this object's fields. A runnable
 * on the main-thread Handler drops the session when no UART event arrives within
 * KEEP_ALIVE_TIMEOUT. Losing the connection also resets location updates to a slow interval.
 */
package app.hud

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.network.PacketClassSet
import app.network.PacketRegistry
import app.settings.callback.ContextCallback
import com.renrovel.drive.HwApplication
import com.cydevia.network.GattConnection
import com.cydevia.network.HudNetworkService
import com.cydevia.network.StatusCode
import com.cydevia.network.packet.BasePacket
import com.cydevia.network.packet.command.HudDisconnectCommandPacket
import com.cydevia.network.packet.command.KeepAliveCommandPacket
import com.cydevia.network.packet.command.UartConnectionCheckCommandPacket
import com.cydevia.network.packet.event.HudBrightnessAutoCalculatedValueEventPacket
import com.cydevia.network.packet.event.HudSignInformationEventPacket
import com.cydevia.network.packet.event.HudVersionEventPacket
import com.cydevia.network.packet.event.OBDConnectionEventPacket
import com.cydevia.network.packet.event.UartConnectionEventPacket
import com.cydevia.network.packet.event.WifiSTAStatusEventPacket
import analytics.TrackingDispatcher
import location.LocationServiceClient
import app.update.ota.OtaUpdateManager
import receiver.AdapterStateReceiver

/**
 * Milliseconds allowed between UART events before keep-alive is switched off.
 */
const val KEEP_ALIVE_TIMEOUT = 20000L

class HudConnection(
	val context: Context,
	val deviceManager: LocationServiceClient,
	val deviceStore: TrackingDispatcher,
	val versionSender: OtaUpdateManager
) :
	PacketRegistry.PacketListener,
	GattConnection.ConnectionListener {

	var listener: Listener? = null
	var service: HudNetworkService? = null
		@JvmName("service") get

	fun getService(): HudNetworkService? = service
	var obdConnected: Boolean = false
	/**
	 * Set by setKeepAlive(true) and cleared by a timeout, a connection drop or disconnect.
	 * PacketHandler reads it to choose between refreshing the timer and starting it.
	 */
	var keepAliveActive = false
	var handler = Handler(Looper.getMainLooper())
	val keepAliveTask: Runnable = KeepAliveRunnable(this)
	/**
	 * Keyed by exact packet class and rebuilt on every service connect. onPacket ignores classes
	 * that have no entry.
	 */
	val packetHandlers = HashMap<Class<*>, ContextCallback<Any>>()
	/**
	 * These values are loaded from the cydevia_setting preferences at construction and written back
	 * by the setters or by the version handler.
	 */
	var hudVersion: String? = context.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).getString("cydevia_product_version_pref", null)
	var deviceAddress: String? = context.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).getString("cydevia_ble_device_address_pref", null)
	@JvmField var deviceName: String? = context.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).getString("cydevia_ble_device_name_pref", null)
	var productName: String? = context.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).getString("cydevia_ble_product_name_pref", "RENROVEL Drive")
	/**
	 * A disconnect from the service triggers an unbind and an immediate rebind through
	 * updateServiceState.
	 */
	val serviceConnection: ServiceConnection = object : ServiceConnection {
		override fun onServiceConnected(name: ComponentName, binder: IBinder) {
			service = (binder as HudNetworkService.LocalBinder).service
			listener?.onServiceConnected2(true)
			updateServiceState(this@HudConnection, true)
		}

		override fun onServiceDisconnected(name: ComponentName) {
			listener?.onServiceConnected2(false)
			updateServiceState(this@HudConnection, false)
		}
	}
	/**
	 * One handler per type code; each code must match its branch in PacketHandler.accept.
	 */
	val wifiStatusHandler = PacketHandler(this, 0)
	val versionHandler = PacketHandler(this, 1)
	val uartHandler = PacketHandler(this, 2)
	val obdHandler = PacketHandler(this, 3)
	val signInfoHandler = NoOpContextCallback.INSTANCE
	val brightnessHandler = PacketHandler(this, 4)

	/**
	 * Turning the adapter off closes the connection. Turning it on reconnects to the saved
	 * address, if there is one.
	 */
	override fun onAdapterStateChanged(state: Boolean) {
		if (!state) {
			service?.closeConnection()
			return
		}
		deviceAddress?.let { address ->
			sendConnect(address, true)
		}
	}

	override fun onServicesFailed() {
		setKeepAlive(false)
		service?.disconnect()
	}

	/**
	 * On loss the watchdog stops, the connection closes and a reconnect is tried when the state is
	 * 0 or 3. Location updates are then re-requested at 120000 ms or 300 m on each listed, enabled
	 * provider.
	 */
	override fun onConnectionStateChanged(state: Boolean, status: Int) {
		if (!state) {
			setKeepAlive(false)
			service?.closeConnection()
			service?.let {
				val gattState = it.connection.state
				if (gattState == 0 || gattState == 3) {
					deviceAddress?.let { address ->
						sendConnect(address, true)
					}
				}
			}
			deviceManager.stopTracking()
			deviceManager.binder?.let { binder ->
				val locationService = binder.service
				locationService.locationManager.removeUpdates(locationService.locationListener)
				val allProviders = locationService.locationManager.allProviders
				if (allProviders.contains("network")) {
					if (locationService.locationManager.isProviderEnabled("network")) {
						locationService.locationManager.requestLocationUpdates("network", 120000L, 300.0f, locationService.locationListener)
					}
				}
				if (allProviders.contains("gps")) {
					if (locationService.locationManager.isProviderEnabled("gps")) {
						locationService.locationManager.requestLocationUpdates("gps", 120000L, 300.0f, locationService.locationListener)
					}
				}
			}
		} else {
			// On connect a UART check command is sent, and a later UART event starts keep-alive
			// through the type 2 handler. If the send fails, the link is dropped.
			service?.connection?.reset()
			if (!service?.sendPacket(UartConnectionCheckCommandPacket())!!) {
				setKeepAlive(false)
				service?.disconnect()
			}
			deviceManager.requestUpdates()
			deviceManager.binder?.service?.restartLocationUpdates()
			hudVersion?.let { version ->
				versionSender.startDownload(version)
			}
		}
	}

	/**
	 * Returns true only for StatusCode.SUCCESS. With no bound service the null result compares
	 * false.
	 */
	fun sendConnect(address: String, autoConnect: Boolean): Boolean {
		return service?.let { svc ->
			synchronized(svc) {
				svc.connection.connect(address, autoConnect)
			}
		} == StatusCode.SUCCESS
	}

	/**
	 * Sends the disconnect command before tearing down. With clearDevice the saved device is wiped
	 * and the method returns early, leaving the listeners and receiver registered. Otherwise it
	 * detaches both listener roles and unregisters the adapter receiver.
	 */
	fun disconnect(clearDevice: Boolean) {
		keepAliveActive = false
		service?.sendPacket(HudDisconnectCommandPacket())
		service?.disconnect()
		service?.closeConnection()
		if (clearDevice) {
			saveDevice(null, null)
			return
		}
		service?.let { svc ->
			synchronized(svc.connection.listeners2) {
				svc.connection.listeners2.remove(this)
			}
		}
		service?.let { svc ->
			synchronized(svc.connection.listeners) {
				svc.connection.listeners.remove(this)
			}
		}
		service?.let { svc ->
			val connection = svc.connection
			val receiver = connection.receiver
			if (receiver != null) {
				connection.context.unregisterReceiver(receiver)
				connection.receiver = null
			}
		}
	}

	/**
	 * Returns null when unbound or when the connection state is not 2 (notifications enabled).
	 */
	fun getReadyService(): HudNetworkService? {
		if (service == null || service?.connection?.state != 2) {
			return null
		}
		return service
	}

	val readyService: HudNetworkService?
		@JvmName("readyService") get() = getReadyService()

	/**
	 * The saved HUD's address while the session is alive (keep-alive active), else null.
	 */
	val connectedDevice: String?
		get() = if (keepAliveActive) deviceAddress else null

	/**
	 * Reconnects to the saved HUD, if there is one.
	 */
	fun startScan() {
		deviceAddress?.let { address ->
			sendConnect(address, true)
		}
	}

	/**
	 * Flag 1 is BIND_AUTO_CREATE, so binding starts the service if needed.
	 */
	fun bindService() {
		context.bindService(Intent(context, HudNetworkService::class.java), serviceConnection, 1)
	}

	/**
	 * Entries go into the service's map under its lock. Calls made before binding are dropped.
	 */
	fun addListener(listener: PacketRegistry.PacketListener, classSet: PacketClassSet) {
		service?.let { svc ->
			synchronized(svc.connection.listeners) {
				svc.connection.listeners[listener] = classSet
			}
		}
	}

	fun removeListener(listener: PacketRegistry.PacketListener) {
		service?.let { svc ->
			synchronized(svc.connection.listeners) {
				svc.connection.listeners.remove(listener)
			}
		}
	}

	fun setDelegate(delegate: Listener?) {
		listener = delegate
	}

	fun setDeviceName(name: String?) {
		deviceName = name
		context.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).edit().putString("cydevia_ble_device_name_pref", deviceName).apply()
	}

	/**
	 * A null address clears the stored one, so later binds attempt no reconnect. The listener
	 * hears the name before anything is persisted.
	 */
	fun saveDevice(address: String?, name: String?) {
		listener?.onDeviceName(name)
		deviceAddress = address
		context.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).edit().putString("cydevia_ble_device_address_pref", deviceAddress).apply()
		setDeviceName(name)
		deviceName?.let { tag ->
			deviceStore.onError(tag)
			deviceStore.onRecordingChanged(true)
		}
	}

	/**
	 * Enabling restarts the timer, notifies the listener and sends a keep-alive. Disabling cancels
	 * the timer and notifies.
	 */
	fun setKeepAlive(active: Boolean) {
		if (active) {
			keepAliveActive = true
			handler.removeCallbacks(keepAliveTask)
			handler.postDelayed(keepAliveTask, KEEP_ALIVE_TIMEOUT)
			listener?.onKeepAliveChanged(true)
			service?.sendPacket(KeepAliveCommandPacket())
			deviceStore.onRefresh()
		} else {
			keepAliveActive = false
			handler.removeCallbacks(keepAliveTask)
			listener?.onKeepAliveChanged(false)
			(context as HwApplication).n = false
		}
	}

	/**
	 * Lookup uses the runtime class, so subclasses of registered packet types are not dispatched.
	 */
	override fun onPacket(packet: BasePacket) {
		packetHandlers[packet.javaClass]?.accept(packet, context)
	}

	interface Listener {
		fun onSignal(percent: Int)
		fun onKeepAliveChanged(active: Boolean)
		fun onDeviceName(name: String?)
		fun onServiceConnected2(connected: Boolean)
		fun onObdStatus(connected: Boolean, details: String?)
	}

	companion object {
		@JvmStatic
		fun updateServiceState(connection: HudConnection, connected: Boolean) {
			if (!connected) {
				if (connection.service != null) {
					connection.context.unbindService(connection.serviceConnection)
				}
				connection.service = null
				connection.bindService()
				return
			}
			connection.packetHandlers.clear()
			connection.packetHandlers[WifiSTAStatusEventPacket::class.java] = connection.wifiStatusHandler
			connection.packetHandlers[HudVersionEventPacket::class.java] = connection.versionHandler
			connection.packetHandlers[UartConnectionEventPacket::class.java] = connection.uartHandler
			connection.packetHandlers[OBDConnectionEventPacket::class.java] = connection.obdHandler
			connection.packetHandlers[HudSignInformationEventPacket::class.java] = connection.signInfoHandler
			connection.packetHandlers[HudBrightnessAutoCalculatedValueEventPacket::class.java] = connection.brightnessHandler
			// Building the set from the map keys keeps the subscriptions identical to what
			// onPacket can handle.
			val classSet = PacketClassSet()
			for (packetClass in connection.packetHandlers.keys) {
				classSet.addPacketClass(packetClass)
			}
			connection.service?.let { svc ->
				synchronized(svc.connection.listeners2) {
					svc.connection.listeners2.add(connection)
				}
			}
			connection.service?.let { svc ->
				synchronized(svc.connection.listeners) {
					svc.connection.listeners[connection] = classSet
				}
			}
			connection.service?.let { svc2 ->
				val connection2 = svc2.connection
				// The null check stops repeated binds from registering a second receiver.
				if (connection2.receiver == null) {
					connection2.receiver = AdapterStateReceiver(connection2)
					connection2.context.registerReceiver(
						connection2.receiver,
						IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED")
					)
				}
			}
			// Without a service, or while idle/disconnected, try to reconnect to the saved device
			val gattState = connection.service?.connection?.state
			val shouldConnect = (gattState == null || gattState == 0 || gattState == 3)
			val address = connection.deviceAddress
			if (address != null && shouldConnect) {
				connection.sendConnect(address, true)
			}
		}
	}
}

/**
 * Posted by setKeepAlive with the timeout; running means no UART event refreshed the deadline in
 * time.
 */
private class KeepAliveRunnable(private val owner: HudConnection) : Runnable {
	override fun run() {
		owner.setKeepAlive(false)
	}
}
