/*
 * Declares the screen states the firmware update presenter can ask its view to show.
 */
package app.firmwareupdate

import app.guides.listeners.BaseView

interface FirmwareUpdateView : BaseView {
    fun showUnavailable()
    fun showUpToDate(version: String)
    fun showUpdateAvailable(currentVersion: String, availableVersion: String, whatsNew: String, fileSize: String)
}
