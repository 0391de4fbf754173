/*
 * Contract for a screen that lists string-keyed BLE device models, shows search progress and
 * toggles an empty state.
 */
package app.bluetooth

import app.guides.listeners.BaseView
import app.hud.BleDeviceModel

interface DeviceListView: BaseView {
    fun startSearch()
    fun setSearching( isSearch: Boolean)
    fun showEmptyState()
    fun hideEmptyState()
    fun clearDevices()
    fun getSelectedIndex(): Int
    fun setDevices( devices: HashMap<String, BleDeviceModel>)
}
