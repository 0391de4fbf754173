/*
 * Declares the screen operations a settings view exposes: progress display, dialogs, errors,
 * refresh and closing, and navigation to each settings section and permission request.
 */
package app.prefs

import app.guides.listeners.BaseView
import of.c_2

interface SettingsView : BaseView {
    fun showProgress()
    fun hideProgress()

    fun showDialog(dialog: c_2)
    fun showError()
    fun showSettings()
    fun refresh()
    fun showMap()
    fun showTripHistory()
    fun showMode(index: Int)
    fun close()
    fun showUpdates()
    fun showAlerts()
    fun showLocationPermission()
    fun showBlePermission()
    fun showCallPermission()
    fun showWifi()
    fun showCurrency()
    fun showEngine()
}
