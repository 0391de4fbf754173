/*
 * Persists one recorded trip as a Realm object that is also Serializable, so an instance can be
 * passed where java.io serialization is expected. The trip timestamp is the primary key, so two
 * trips with the same timestamp map to the same record. Origin and destination are links to
 * separate address objects and may be null. The route geometry is kept as two polyline strings
 * rather than as lists of points.
 */
package com.renrovel.drive.data.db.dto.trips

import com.renrovel.drive.data.db.dto.addresses.HwRealmAddress
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class HwRealTrip : RealmObject(), Serializable {

    /**
     * Timestamp of the trip, used as the primary key
     */
    @PrimaryKey
    var timestamp: Long = 0

    /**
     * Whether this trip is marked as deleted
     */
    var isDeleted: Boolean = false

    /**
     * Reference to the origin address of the trip
     */
    var origin: HwRealmAddress? = null

    /**
     * Reference to the destination of the trip
     */
    var destination: HwRealmAddress? = null

    /**
     * Distance of the trip
     */
    var distance: Float = 0f

    /**
     * Cost of the used fuel
     */
    var fuelCost: Float = 0f

    /**
     * Used fuel
     */
    var fuel: Float = 0f

    /**
     * Total time of travel
     */
    var travelTime: Long = 0

    /**
     * Maximum speed of travel
     */
    var maxSpeed: Float = 0f

    /**
     * Average speed
     */
    var avgSpeed: Float = 0f

    /**
     * Description of the trip
     */
    var description: String = ""

    /* Polyline of the recorded locations */
    var locationsPolyline: String = ""

    /* Polyline of the base track */
    var baseTrackPolyline: String = ""
}
