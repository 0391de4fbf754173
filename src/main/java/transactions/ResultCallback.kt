/*
 * Realm write transactions over the stored trips: one stores a recorded trip, the other marks the
 * trips with the given timestamps deleted.
 */
package transactions

import app.trip.TripState
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import io.realm.Realm
import util.Preconditions

class ResultCallback private constructor(private val trip: TripState?, private val ids: Array<Long>?) : Realm.Transaction {

    constructor(trip: TripState) : this(trip, null)

    constructor(ids: Array<Long>) : this(null, ids)

    override fun execute(realm: Realm) {
        trip?.let { realm.copyToRealmOrUpdate(toRealTrip(it)) }
        ids?.forEach { id ->
            realm.where(HwRealTrip::class.java).equalTo("timestamp", id).findFirst()?.isDeleted = true
        }
    }

    /**
     * NavigationHistoryRecorder fills the TripState fields as follows: title is the track's polyline,
     * notes the planned route's polyline, endTime the duration in ms, avgSpeed the distance in m,
     * minSpeed the top speed, maxSpeed the average speed, maxAltitude the fuel and minAltitude its
     * cost. The end addresses are stored hidden from the search suggestions, keyed by the trip's start
     * and end times.
     */
    private fun toRealTrip(state: TripState) = HwRealTrip().apply {
        timestamp = state.startTime
        locationsPolyline = state.title
        baseTrackPolyline = state.notes
        travelTime = state.endTime
        distance = state.avgSpeed
        maxSpeed = state.minSpeed
        avgSpeed = state.maxSpeed
        fuel = state.maxAltitude
        fuelCost = state.minAltitude
        origin = state.startPoint?.let { Preconditions.toRealmAddress(it) }?.apply {
            timestamp = state.startTime
            isGeocodingUIVisability = false
        }
        destination = state.endPoint?.let { Preconditions.toRealmAddress(it) }?.apply {
            timestamp = state.startTime + state.endTime
            isGeocodingUIVisability = false
        }
    }
}
