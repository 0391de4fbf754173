/*
 * A MapProvider that draws nothing: its view and source map are null and every lifecycle, marker,
 * route and location call returns without effect. Code holding it can make any MapProvider call
 * without a check, but must handle the null view.
 */
package app.map2

import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import app.history.RecordedTrack
import model.Track
import address.Address2

class EmptyMapProvider : MapProvider {
    override val providerName: String
        // The fixed name "Empty" lets callers tell this provider apart from others.
        get() = "Empty"

    /**
     * There is no view, so a caller that adds the map view to a layout receives null.
     */
    override val mapView: ViewGroup? = null

    override val sourceMap: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun onLowMemory() {
    }

    override fun onSaveState(outState: Bundle?) {
    }

    /**
     * The listener is not stored, so no map events ever reach it.
     */
    override fun setMapEventListener(mapEventListener: MapProvider.MapEventListener2) {
    }

    override fun onLocationUpdate(location: Location) {
    }

    override fun showMarker(track: Track, icons: List<Any>?) {
    }

    override fun showPromoMarker(track: Track, icons: List<Any>?) {
    }

    override fun drawHistoryTrack(historyTrack: RecordedTrack) {
    }

    override fun showPoints(points: List<Address2?>) {
        // Do nothing
    }

    override fun setBindCamera(set: Boolean) {
        // Do nothing;
    }

    override fun setNavigationState(state: NavigationState) {
        // Do nothing
    }

    override fun updateLocation(
        location: Location,
        follow: Boolean,
        zoomTo: Double
    ) {
        // Nothing to do
    }

    override fun onAttach() {
        // Do nothing
    }

    override fun showRoute(
        route: List<Track>,
        routes: Int,
        points: List<Any>?
    ) {
        // Do nothing
    }

    override fun clearRoute() {
        // Do nothing
    }

    override fun hideRoute() {
        // Do nothing
    }

    override fun fitToLocation(location: Location) {
    }

    override fun zoomIn() {
    }

    override fun zoomOut() {
    }

    override fun removeMarker(markerName: Track?) {
        // Nothing to do
    }

    /**
     * Holds no resources, so release and the lifecycle methods can be called in any order and any
     * number of times.
     */
    override fun release() {
        // Do nothing
    }
}
