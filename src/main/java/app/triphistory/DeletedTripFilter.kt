/*
 * Matches a trip whose timestamp is currently in the adapter's deletedTimestamps, read at each
 * call.
 */
package app.triphistory

import com.renrovel.drive.data.db.dto.trips.HwRealTrip

class DeletedTripFilter(private val adapter: TripHistoryAdapter) : (HwRealTrip) -> Boolean {

    override fun invoke(trip: HwRealTrip): Boolean {
        return this.adapter.deletedTimestamps.contains(trip.timestamp)
    }

}
