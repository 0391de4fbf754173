/*
 * One place, as the geocoders find it and the address store keeps it: the Android Address (coordinates,
 * address lines, extras such as "type" and "isPOI"), the stored record's timestamp, which is also its
 * id, and whether it shows among the search suggestions.
 */
package address

import android.location.Address
import android.location.Location

class Address2(@JvmField val address: Address) {

    @JvmField var timestamp: Long = 0L

    @JvmField var geocodingUIVisible: Boolean = true

    /** The place's coordinates as a Location. */
    @JvmField val location: Location = Location("address").apply {
        latitude = address.latitude
        longitude = address.longitude
    }

    @JvmField val coordinates: Location = location

    @JvmField val coordinate: Location = location

    val id: Long
        get() = timestamp

    val isPoi: Boolean
        get() = address.extras?.getString("isPOI") != null
}
