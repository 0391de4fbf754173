/*
 * Starts routing to a chosen address and turns the engine's asynchronous answer into map events.
 * run saves the request, builds a destination from its coordinates and passes it with the current
 * position to the map engine. RoutingCallback later gets the result, resets the map and publishes
 * one selected route or a list of routes, followed by any error.
 */
package app.map.route

import android.location.Location
import androidx.lifecycle.viewModelScope
import address.Address2
import errors.ErrorInfo
import app.location.tracking.LocationObserver
import com.renrovel.drive.core.map.mvvm.HwMapViewModel
import kotlinx.coroutines.launch
import model.Track

class RouteBuildJob(
    private val viewModel: HwMapViewModel,
    private val request: Address2
) {

    /**
     * Call only once a location is published: the !! on locationState throws NullPointerException
     * otherwise, after the address is already saved.
     */
    suspend fun run() {

        // Only latitude and longitude are copied; other Location fields keep their defaults.
        val destination = Location("search").apply {
            latitude = request.location.latitude
            longitude = request.location.longitude
        }

        viewModel.repository.saveAddress(request, true, true)

        val current = viewModel.locationState.value!!

        viewModel.mapEngine.buildRouteAsync(
            current,
            destination,
            null,
            RoutingCallback(viewModel)
        )
    }

    class RoutingCallback(
        private val viewModel: HwMapViewModel
    ) : LocationObserver.ResultCallback {

        override fun onRoutingResult(
            routes: List<Track>?,
            error: Error?,
            errorInfo: ErrorInfo?
        ) {

            // All emissions run inside viewModelScope, so they are dropped if the view model is
            // cleared.
            viewModel.viewModelScope.launch {

                when {

                    // An empty list only resets, so in the else branch routes is either null or
                    // non-empty and it[0] always exists.
                    routes != null && routes.isEmpty() -> {
                        viewModel.resetTrigger.emit(null)
                        viewModel.eventChannel.send(MapEvent.Reset())
                    }

                    else -> {

                        // The reset goes out before any new route, so observers clear old state
                        // first; a null routes list also lands here.
                        viewModel.resetTrigger.emit(null)
                        viewModel.eventChannel.send(MapEvent.Reset())

                        routes?.let {

                            it[0].endPoint?.let { addr ->
                                viewModel.repository.saveAddress(addr, false, true)
                            }

                            // One route is selected, emitted and drawn at once; several are only
                            // offered through RoutesFound.
                            if (it.size == 1) {

                                viewModel.eventChannel.send(
                                    MapEvent.RouteSelected(it[0])
                                )

                                viewModel.routeFlow.emit(it[0])

                                viewModel.mapEngine.mapController.startNavigation(it[0], false)
                            }

                            else if (it.size > 1) {

                                viewModel.eventChannel.send(
                                    MapEvent.RoutesFound(it)
                                )
                            }
                        }
                    }
                }

                // errorInfo is checked separately from routes, so an error is sent after any route
                // events.
                errorInfo?.let {
                    viewModel.eventChannel.send(
                        MapEvent.ErrorRaised(it)
                    )
                }
            }
        }
    }
}
