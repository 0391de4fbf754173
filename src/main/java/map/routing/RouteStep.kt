/*
 * Receives the HERE router's results and hands them on as Tracks: name "MapTypeHere", the Route in
 * tag, its length in metres as longitude and its travel time in seconds as latitude (the forms the
 * route list, the map and guidance read). A routing error reaches the completion with no tracks.
 */
package map.routing

import com.here.android.mpa.routing.Route
import com.here.android.mpa.routing.RouteResult
import com.here.android.mpa.routing.Router
import com.here.android.mpa.routing.RoutingError
import errors.ErrorInfo
import model.Track
import routes.RouteProvider

class RouteStep(private val completion: RouteProvider.Completion) : Router.Listener<List<RouteResult>, RoutingError> {

    override fun onProgress(percent: Int) {
    }

    override fun onCalculateRouteFinished(results: List<RouteResult>?, error: RoutingError?) {
        if (error != RoutingError.NONE || results == null) {
            val info = if (error == RoutingError.INVALID_PARAMETERS) ErrorInfo.InvalidInput else ErrorInfo.Unreachable
            completion.onRoutingResult(null, Error("routing failed: $error"), info)
            return
        }
        val tracks = results.map { result ->
            Track().apply {
                name = "MapTypeHere"
                tag = result.route
                longitude = result.route.length.toDouble()
                latitude = result.route.getTtaExcludingTraffic(Route.WHOLE_ROUTE).duration.toDouble()
            }
        }
        completion.onRoutingResult(tracks, null, null)
    }
}
