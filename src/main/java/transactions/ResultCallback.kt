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
     * Each TripState field goes to the HwRealTrip field of the same name; travelTime is the duration
     * in ms and distance is in m. The end addresses are stored hidden from the search suggestions,
     * keyed by the trip's start and end times.
     */
    private fun toRealTrip(state: TripState) = HwRealTrip().apply {
        timestamp = state.startTime
        locationsPolyline = state.locationsPolyline
        baseTrackPolyline = state.baseTrackPolyline
        travelTime = state.travelTime
        distance = state.distance
        maxSpeed = state.maxSpeed
        avgSpeed = state.avgSpeed
        fuel = state.fuel
        fuelCost = state.fuelCost
        origin = state.startPoint?.let { Preconditions.toRealmAddress(it) }?.apply {
            timestamp = state.startTime
            isGeocodingUIVisability = false
        }
        destination = state.endPoint?.let { Preconditions.toRealmAddress(it) }?.apply {
            timestamp = state.startTime + state.travelTime
            isGeocodingUIVisability = false
        }
    }
}
