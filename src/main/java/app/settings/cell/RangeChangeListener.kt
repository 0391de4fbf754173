/*
 * Remembers a user-made change on the range slider in the cell's pendingChange, so that
 * RangeSliderCallback reports the range when the drag ends.
 */
package app.settings.cell

import com.google.android.material.slider.RangeSlider

class RangeChangeListener(val cell: SeekerTwoSidedCell) : RangeSlider.OnChangeListener {

    override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
        if (fromUser) {
            cell.pendingChange = value
        }
    }
}
