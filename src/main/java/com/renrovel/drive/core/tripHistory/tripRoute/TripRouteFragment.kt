/*
 * Hosts a MapContainerView inside this fragment's layout and forwards the fragment lifecycle to
 * it, so the map starts, pauses, stops and is destroyed along with the fragment. mapContainer must
 * be assigned before onViewCreated runs, because every callback from there on reads it.
 */
package com.renrovel.drive.core.tripHistory.tripRoute

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renrovel.drive.R
import app.map2.MapContainerView
import app.map2.MapProvider
import app.triproute.TripRouteFragmentBase

class TripRouteFragment : TripRouteFragmentBase(), MapProvider.MapEventListener2 {
    lateinit var mapContainer: MapContainerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.hw_fragment_history_details_with_map, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map is destroyed together with the view, not in onDestroy.
        mapContainer.onDestroy()
    }

    override fun onLowMemory() {
        // onLowMemory, onStart and onStop notify the map before calling super, while onPause and
        // onResume do so after it.
        mapContainer.onLowMemory()
        super.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapContainer.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapContainer.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // outState is passed to mapContainer.onCreate before super stores the fragment's own
        // state.
        mapContainer.onCreate(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        mapContainer.onStart()
        super.onStart()
    }

    override fun onStop() {
        mapContainer.onStop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lMap = view.findViewById<View>(R.id.mapContainerPolylineFragment) as FrameLayout
        // The map fills the FrameLayout. savedInstanceState is null on first creation and is
        // passed on as it is.
        lMap.addView(mapContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mapContainer.onSaveState(savedInstanceState)
        // The fragment registers itself as the map listener, and its callbacks below do nothing.
        mapContainer.setMapActionListener(this)
    }

    override fun onLocation(location: Location?) {

    }

    override fun onRouteEvent(location: Location?, eventType: Int, payload: Any?) {

    }

    override fun onMapDragged(isDragged: Boolean) {

    }

    override fun onMapLoaded() {

    }
}
