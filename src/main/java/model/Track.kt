/*
 * Mutable route data; coordinates start at 0.0, and the lists can be filled but not replaced.
 */
package model

import address.Address2

class Track {
    var longitude = 0.0
    var latitude = 0.0
    var startPoint: Address2? = null
    var endPoint: Address2? = null
    var name = ""
    var tag: Any? = null
    val waypoints = ArrayList<String>()
    val distances = ArrayList<Double?>()

}
