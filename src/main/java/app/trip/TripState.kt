/*
 * Mutable trip record: the recorded and planned polylines, start time and duration, speeds,
 * distance, fuel and its cost, and optional start and end addresses.
 */
package app.trip

import address.Address2

class TripState {
    var locationsPolyline = ""
    var baseTrackPolyline: String = ""
    var startTime: Long = 0
    var travelTime: Long = 0
    var avgSpeed = 0f
    var maxSpeed = 0f
    var distance = 0f
    var startPoint: Address2? = null
    var endPoint: Address2? = null
    var fuelCost = 0f
    var fuel = 0f
}
