/*
 * Inflates the two-sided seeker layout and gives its range slider custom thumbs. It also holds the
 * pending-change value and the range listener type used by RangeSliderCallback and
 * SeekBarProgressListener.
 */
package app.settings.cell

import android.view.ViewGroup
import app.settings.cell.SettingCellHolder.CellType
import com.renrovel.drive.R

class SeekerTwoSidedCell(
    parent: ViewGroup
) :
    SettingCellHolder(
        CellViewFactory.inflate(
            parent,
            R.layout.vh_settings_cell_seeker_two_sided,
            parent,
            false
        ),
        CellType.SEEKER_TWO_SIDED
    ) {

    /**
     * RangeSliderCallback reports the range on touch release only while this is non-null and then
     * clears it, so one edit yields at most one report.
     */
    var pendingChange: Float? = null

    fun interface SeekRangeListener {

        /**
         * end is null when the report comes from a single-thumb seek bar, as
         * SeekBarProgressListener sends it.
         */
        fun onRangeSelected(
            start: Float,
            end: Float?
        )
    }

    init {
        rangeSlider?.setCustomThumbDrawablesForValues(
            R.drawable.bg_moon_circle,
            R.drawable.bg_sun_circle
        )
        // Track height is given in pixels.
        rangeSlider?.trackHeight  = 6
        rangeSlider?.setThumbRadiusResource(R.dimen.slider_thumb_radius)

    }
}
