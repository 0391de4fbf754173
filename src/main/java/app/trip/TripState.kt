/*
 * Mutable trip record: times, speed and altitude extremes, text fields, and optional start and end
 * addresses.
 */
package app.trip

import address.Address2

class TripState {
    var title = ""
    var notes: String = ""
    var startTime: Long = 0
    var endTime: Long = 0
    var maxSpeed = 0f
    var minSpeed = 0f
    var avgSpeed = 0f
    var startPoint: Address2? = null
    var endPoint: Address2? = null
    var minAltitude = 0f
    var maxAltitude = 0f
}
