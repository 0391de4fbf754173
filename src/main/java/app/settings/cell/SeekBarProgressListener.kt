/*
 * Tracks user-made progress on a plain seek bar and reports it once, on release, as a start value
 * with a null end.
 */
package app.settings.cell

import android.widget.SeekBar

class SeekBarProgressListener(
    cell: SeekerTwoSidedCell,
    val listener: SeekerTwoSidedCell.SeekRangeListener
) : SeekBar.OnSeekBarChangeListener {

    /**
     * Seeded from the cell's seek bar at construction, or 0 when the layout has none, so a tap
     * released without movement reports the starting value.
     */
    var progress: Float

    override fun onProgressChanged(
        seekBar: SeekBar,
        seekValue: Int,
        fromUser: Boolean
    ) {
        // Progress changes made in code are ignored, so only the user's position is reported.
        if (fromUser) {
            progress = seekValue.toFloat()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Do nothing
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        listener.onRangeSelected(progress, null)
    }

    init {
        progress = (cell.seekBar?.progress ?: 0).toFloat()
    }
}
