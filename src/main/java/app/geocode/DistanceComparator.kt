/*
 * Orders addresses by their distance from a fixed location, nearest first.
 */
package app.geocode

import address.Address2
import android.location.Location

class DistanceComparator(private val location: Location) : Comparator<Address2> {
    override fun compare(a: Address2, b: Address2): Int =
        location.distanceTo(a.location).compareTo(location.distanceTo(b.location))
}
