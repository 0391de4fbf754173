/*
 * Receives route selection, the shown route list with its selected index, and navigation start.
 */
package app.routes

import model.Track

interface AlternativeRoutesCallback {
    fun onRouteSelected(route: Track?)
    fun onRoutesShown(routes: List<Track>, selectedRouteIndex: Int)
    fun onStartNavigation()
}
