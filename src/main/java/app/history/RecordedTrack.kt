/*
 * Holds one drive's location samples, peak speed, distance, session times and optional planned
 * route.
 */
package app.history

import android.location.Location
import java.util.Date

data class RecordedTrack(
    val coordinates: MutableList<Location>,
    var maxSpeed: Float = 0f,
    var traveledDistance: Float = 0f,
    var sessionTimeStart: Date? = null,
    var sessionTimeFinish: Date? = null,
    var onNavigation: Boolean = false,
    var currentBaseTrack: List<Location>? = null
) {
    /**
     * A track with fewer than two samples or under 50 metres of distance is not saved.
     */
    val isDiscardable: Boolean
        get() = coordinates.size < 2 || traveledDistance < 50f
}
