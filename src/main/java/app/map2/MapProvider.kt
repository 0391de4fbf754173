/*
 * Describes a map engine that the container drives: its view, route and marker drawing, camera and
 * location updates, and the Android lifecycle calls relayed to it. MapEventListener2 carries the
 * engine's events back, such as map loading, drags, route events and location reports.
 */
package app.map2

import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import app.history.RecordedTrack
import model.Track
import address.Address2

interface MapProvider {

    /**
     * May be null; callers add it to their layout only when it is present.
     */
    val mapView: ViewGroup?

    val sourceMap: Any?

    val providerName: String

    fun onAttach()

    fun showRoute(route: List<Track>, startLocation: Int, points: List<Any>?)

    fun showPoints(points: List<Address2?>)

    fun showMarker(track: Track, route: List<Any>?)

    fun removeMarker(track: Track?)

    fun showPromoMarker(
        track: Track, route: List<Any>?
    )

    fun drawHistoryTrack(track: RecordedTrack)

    fun clearRoute()

    fun hideRoute()

    fun fitToLocation(location: Location)

    fun zoomIn()

    fun zoomOut()

    fun setMapEventListener(mapEventListener: MapEventListener2)

    fun setNavigationState(state: NavigationState)

    fun setBindCamera(bindCamera: Boolean)

    fun updateLocation(location: Location, followLocation: Boolean, rot: Double)

    fun onLocationUpdate(location: Location) {}

    fun onSaveState(state: Bundle?)

    fun onLowMemory()

    fun onResume()

    fun onPause()

    fun onCreate(data: Bundle?)

    fun onDestroy()

    fun onStop()

    fun onStart()

    fun release()

    interface MapEventListener2 {

        fun onLocation(location: Location?)

        fun onMapLoaded()

        fun onMapDragged(dragged: Boolean)

        fun onRouteEvent(track: Location?, eventType: Int, parameters: Any?)

        fun onRouteRestore() {}
    }
}
