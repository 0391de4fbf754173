/*
 * Turns a finished drag on the range slider into one SeekRangeListener call carrying both thumb
 * values, gated by the cell's pendingChange.
 */
package app.settings.cell

import com.google.android.material.slider.RangeSlider

class RangeSliderCallback(
    val cell: SeekerTwoSidedCell,
    val listener: SeekerTwoSidedCell.SeekRangeListener
) : RangeSlider.OnSliderTouchListener {

    override fun onStartTrackingTouch(slider: RangeSlider) {
        // Do nothing
    }

    override fun onStopTrackingTouch(slider: RangeSlider) {
        // Indexes 0 and 1 assume the slider holds two values; with fewer, the lookup throws.
        cell.pendingChange?.let { listener.onRangeSelected(slider.values[0], slider.values[1]) }
        cell.pendingChange = null
    }
}
