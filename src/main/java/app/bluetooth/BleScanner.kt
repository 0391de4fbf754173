/*
 * Scans for Bluetooth Low Energy devices whose advertised name contains a fixed substring and
 * passes the results to a device list view. refresh() is the single entry point: Bluetooth state
 * broadcasts, onPause and onResume all call it. It runs a fixed chain of checks before starting a
 * scan. Results collect in foundDevices until stopScan() runs, either from the delayed message 1
 * or from refresh when location is off. stopScan() then gives the view either the device map or an
 * empty state.
 */
package app.bluetooth

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.hud.BleDeviceModel
import app.hud.HudConnection
import mvp.BaseController
import location.LocationServiceClient

/**
 * BLE scanner controller responsible for checking that Bluetooth is enabled,
 * checking permissions and scanning for Bluetooth Low Energy devices
 *
 * @param context which is needed for various things such as checking Bluetooth enabled details
 */
class BleScanner(
    val context: Context,
    val connectionManager: HudConnection,
    private val registry: LocationServiceClient
) : BaseController<DeviceListView>(2), LocationServiceClient.LocationListener2 {

    /**
     * Null on devices without a Bluetooth adapter; startScan2 and stopScan dereference it with !!,
     * so they rely on refresh having found a non-null adapter first.
     */
    private val bluetoothAdapter: BluetoothAdapter?

    private var isScanning: Boolean = false

    /**
     * Lets refresh unregister before re-registering, so repeated refresh calls keep a single
     * receiver registration.
     */
    private var receiverRegistered: Boolean = false

    private val stateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                refresh()
            }
        }
    }

    private val mainHandler = lazy { UiHandler(this@BleScanner, Looper.getMainLooper()) }

    val foundDevices: HashMap<String, BleDeviceModel> = HashMap()

    fun startScan2() {
        view?.startSearch()
        // Cleared per scan so the list shown at stop time holds only devices seen during this
        // scan.
        foundDevices.clear()
        bluetoothAdapter!!.bluetoothLeScanner.startScan(scanCallback)
        isScanning = true
        // message 1 ends the scan after 5 seconds
        mainHandler.value.sendEmptyMessageDelayed(1, 5000L)
    }

    fun stopScan() {
        // Removing the pending message first means an early stop leaves no delayed message to run
        // later.
        mainHandler.value.removeMessages(1)
        if (isScanning) {
            isScanning = false
            val r = bluetoothAdapter!!.bluetoothLeScanner
            r?.stopScan(scanCallback)
            // Only reached when a scan was running: three matching devices go to setDevices, and
            // none shows the empty state.
            if (foundDevices.size > 0) {
                view?.setDevices(foundDevices)
            } else {
                view?.showEmptyState()
            }
        }
    }

    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            if (result != null) {
                result.device.let { device ->
                    val rssi = result.rssi
                    device.name?.let {
                        if (it.contains("RENROVEL")) {
                            // Keyed by MAC address, so repeated advertisements from one device
                            // overwrite its entry and keep the latest RSSI. Devices with no name
                            // are skipped.
                            foundDevices[device.address] = BleDeviceModel(device, rssi)
                        }
                    }
                }
            }
        }
    }

    /**
     * The first failing check decides the view state, so order matters. A scan starts only when
     * the location client is active, BLE is present, the adapter is on, BLUETOOTH_SCAN is granted
     * on Android 12+, coarse or fine location is granted, and no scan is running. That location
     * branch casts context to Activity.
     */
    override fun refresh() {
        registry.registerListener(this)
        val hasBleSupport = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
        try {
            if (receiverRegistered) {
                context.unregisterReceiver(stateReceiver)
            }
        } catch (e: Error) {
        }

        context.registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        receiverRegistered = true
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        // Location off stops any running scan, which pushes its partial results, and then hides
        // the empty state.
        if (!registry.active) {
            stopScan()
            view?.hideEmptyState()
        } else if (manager.adapter == null || !hasBleSupport) {
            view?.setSearching(true)
        } else if (!(manager.adapter == null || manager.adapter.isEnabled)) {
            view?.setSearching(false)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            view?.setSearching(false)
        } else if (ContextCompat.checkSelfPermission(context as Activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_FINE_LOCATION)
            view?.showEmptyState()
        } else if (!isScanning) {
            startScan2()
            view?.startSearch()
        } else {
            view?.startSearch()
        }
    }

    override fun onPause() {
        refresh()
    }

    override fun onResume() {
        refresh()
    }

    override fun onLocationReceived(location: Location?) {
    }

    /**
     * Clearing view first keeps later calls from updating a detached view through the nullable
     * casts.
     */
    override fun release() {
        view = null
        try {
            if (receiverRegistered) {
                context.unregisterReceiver(stateReceiver)
            }
            if (registry.listeners.contains(this)) registry.listeners.remove(this)
        } catch (e: Error) {
        }
    }

    init {
        val bluetoothManager: BluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter
    }
}
