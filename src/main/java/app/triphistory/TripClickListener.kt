/*
 * Callbacks by which trip rows report taps, checks and selection-mode queries.
 */
package app.triphistory

import android.view.View

interface TripClickListener {
    fun onTripClicked(v: View, position: Int)

    /**
     * Called when the trip at [position] gets checked
     */
    fun onTripSelected(v: View, position: Int)
    fun onTripDeselected(position: Int)
    /**
     * TripViewHolder calls this with true on a long press, and rows then toggle their checkbox on
     * tap.
     */
    fun setSelectionMode(isMultiMode: Boolean)
    fun isSelectionMode(): Boolean
    fun onEmptyStateChanged(isEmpty: Boolean)
    fun onDeleteModeChanged(isVisible: Boolean)

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
