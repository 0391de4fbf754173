/*
 * Receives a cell and its new progress, which CellSeekBarListener forwards only for user-driven
 * changes.
 */
package app.settings.cell

interface CellSeekListener {

    fun onCellProgressChanged(
        cell: SettingCellHolder,
        progress: Int
    )
}
