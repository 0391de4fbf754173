/*
 * Closed set of one-shot messages the map view model sends through eventChannel; route building
 * uses Reset, RouteSelected, RoutesFound and ErrorRaised.
 */
package app.map.route

import address.Address2
import errors.ErrorInfo
import app.trip.TripState
import model.Track

sealed class MapEvent {

    object Idle : MapEvent()

    class TextMessage(val message: String?) : MapEvent()

    class HistoryTripRecorded(val trip: TripState) : MapEvent()

    class RouteSelected(val route: Track) : MapEvent()

    class RouteHighlighted(val route: Track) : MapEvent()

    class ErrorRaised(val error: ErrorInfo) : MapEvent()


    class AddressesLoaded(val recent: List<Address2>?, val fav: List<Address2>?, val search: List<Address2>?) : MapEvent()
    class RoutingResult(val addresses: List<Address2>?, val favorite: Boolean, val isHome: Boolean, val error: Error?) : MapEvent()
    /**
     * error is a plain constructor parameter, not a property, so observers only receive routes.
     */
    class RoutesFound(val routes: List<Track>?, error: Error? = null ): MapEvent()
    class Reset(val error: Error? = null ): MapEvent()

}
