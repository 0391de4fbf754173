/*
 * Turns a seek bar step into a message line count, saves it, shows it in the cell and sends it to
 * the HUD.
 */
package app.notify.settings

import app.settings.cell.CellSeekListener
import app.settings.cell.SeekerWithIconsAndValueCell
import app.settings.cell.SettingCellHolder

class MessageLinesCountListener(
    private val presenter: DeviceDashboardPresenter,
    private val cell: SeekerWithIconsAndValueCell
) :
    CellSeekListener {
    override fun onCellProgressChanged(cellHolder: SettingCellHolder, progress: Int) {
        // Steps map to multiples of three, so progress 0 gives 3, 1 gives 6 and 2 gives 9.
        val counter = (progress + 1) * 3
        presenter.preferences.let {
            it.messageLinesCount = counter
            it.prefs.edit().putInt("MESSAGE_LINES_COUNT", it.messageLinesCount).apply()
        }
        // The label and the packet both use the value read back from the store rather than counter
        // itself.
        cell.setValue(presenter.preferences.getMessageLinesCount().toString())
        presenter.settingsController.sendMessageLineCount(presenter.preferences.getMessageLinesCount())
    }
}
