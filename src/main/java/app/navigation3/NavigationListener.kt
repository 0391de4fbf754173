/*
 * Callbacks for navigation events. NavigationEventDispatcher implements this interface to receive
 * events from its manager, and forwards each call unchanged to every listener of this type that it
 * holds.
 */
package app.navigation3

import address.Address2
import android.location.Location
import model.Track

interface NavigationListener {

    fun onLocationChanged(l: Location)
    fun onElapsedTime(milliSeconds: Long)
    fun onSpeedChanged(speed: Int)
    fun notifyStart()
    fun notifyStop()
    fun onShareTrack()
    fun onPositionUpdate(progress: Progress, geoPoint: GeoPoint, distance: Float)
    fun onRouteChanged(track: Track)
    fun onArrivalUpdate(location: Location, finishLocation: Location, address: Address2?)
    fun onRouteRecalculated(track: Track)
    fun onDistanceUpdate(distance: Long)
}
