/*
 * The contract the presenter drives: switch panels, report progress or an error, or show a
 * placeholder.
 */
package app.firmware

import app.guides.listeners.BaseView

interface FirmwareUpdateView  : BaseView {
    fun showPlaceholder()
    fun showProgress(percent: Int, state: DownloadState)
    fun showState(state: DownloadState)
    fun showError(error: String?)
}
