/*
 * Forwards user-driven seek bar progress, together with the owning cell, to a CellSeekListener.
 * The touch callbacks only check that a cell was supplied.
 */
package app.settings.cell

import android.widget.SeekBar
import java.util.Objects

class CellSeekBarListener(
    val listener: CellSeekListener?,
    val cell: SeekerWithIconsAndValueCell?
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(
        seekBar: SeekBar,
        seekingValue: Int,
        trackingTouch: Boolean
    ) {
        // The third argument is the framework's from-user flag, so setProgress calls made in code
        // are not forwarded, and a null listener drops the event.
        if (trackingTouch) {
            listener?.onCellProgressChanged(cell!!, seekingValue)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Only requires the cell to be present
        Objects.requireNonNull(cell)
        Objects.requireNonNull(cell)
    }

    /**
     * Throws NullPointerException on release when no cell was given.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        Objects.requireNonNull(cell)
    }
}
