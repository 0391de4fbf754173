/*
 * Holds one saved place as a Realm record, with its geocoded address parts, coordinates and usage
 * counters, plus the user's marks for favorite, home and work.
 */
package com.renrovel.drive.data.db.dto.addresses

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class HwRealmAddress : RealmObject(), Serializable {

    var city: String = ""
    var country: String = ""
    var county: String = ""
    var distance: String = ""
    var district: String = ""
    var fullAddress: String = ""
    var houseNumber: String = ""
    @set:JvmName("setLastUsageTimestamp") var lastUsageTimestamp: UInt = 0u
    var latitude: Double = 0.0
    var lontitude: Double = 0.0
    var nameByUser: String? = null
    var postalCode: String = ""
    var state: String = ""
    var street: String = ""
    /**
     * timestamp is the primary key, so two addresses stored with the same value count as the same
     * record.
     */
    @PrimaryKey var timestamp: Long = 0L
    var title: String = ""
    var type: String = ""
    @set:JvmName("setUsageCounter") var usageCounter: UInt = 0u
    var isFavorite: Boolean = false
    var isHome: Boolean = false
    var isWork: Boolean = false

    var isGeocodingUIVisability: Boolean = true

}
