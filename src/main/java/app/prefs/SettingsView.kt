/*
 * Declares the screen operations a settings view exposes: progress display, dialogs, errors,
 * refresh and closing, and navigation to each settings section and permission request.
 */
package app.prefs

import app.guides.listeners.BaseView


interface SettingsView : BaseView {
    fun showProgress()
    fun hideProgress()

    fun showDialog(dialog: IntRange)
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
