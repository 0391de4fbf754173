/*
 * Pairs a scanned Bluetooth device with its RSSI reading.
 */
package app.hud

import android.bluetooth.BluetoothDevice

data class BleDeviceModel(val device: BluetoothDevice, val rssi: Int) {
    override fun toString(): String = "HwBLEDeviceModel(device=$device, rssi=$rssi)"
}
