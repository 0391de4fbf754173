/*
 * Builds car routes with Yandex MapKit's driving router: up to five routes from the start, through
 * the optional via address, to the destination, avoiding tolls and highways as the route settings
 * say. Each route becomes a Track: name "MapTypeYandex", the DrivingRoute in tag, length in metres
 * as longitude, travel time in seconds as latitude, and the traffic (jam type name) of each piece
 * of its geometry in waypoints. clear cancels a request still running.
 */
package routing

import address.Address2
import android.content.Context
import android.location.Location
import app.location.tracking.LocationObserver
import app.prefs.SettingsStore
import com.yandex.mapkit.RequestPoint
import com.yandex.mapkit.RequestPointType
import com.yandex.mapkit.directions.DirectionsFactory
import com.yandex.mapkit.directions.driving.DrivingOptions
import com.yandex.mapkit.directions.driving.DrivingRoute
import com.yandex.mapkit.directions.driving.DrivingSession
import com.yandex.mapkit.directions.driving.VehicleOptions
import com.yandex.mapkit.geometry.Point
import errors.ErrorInfo
import model.Track

class YandexLocationObserver(val context: Context) : LocationObserver {

    private var session: DrivingSession? = null

    override fun buildRouteAsync(
        previous: Location?,
        current: Location,
        address: Address2?,
        callback: LocationObserver.ResultCallback
    ) {
        if (previous == null) {
            callback.onRoutingResult(null, Error("no start position"), ErrorInfo.InvalidInput)
            return
        }
        val points = listOfNotNull(
            RequestPoint(Point(previous.latitude, previous.longitude), RequestPointType.WAYPOINT, null),
            address?.let { RequestPoint(Point(it.location.latitude, it.location.longitude), RequestPointType.VIAPOINT, null) },
            RequestPoint(Point(current.latitude, current.longitude), RequestPointType.WAYPOINT, null)
        )
        val settings = SettingsStore(context)
        val options = DrivingOptions()
            .setRoutesCount(5)
            .setAvoidTolls(settings.isOptionAvoidTollRoads())
            .setAvoidHighways(settings.prefs.getBoolean("OPTION_AVOID_HIGHWAYS", false))
        session?.cancel()
        session = DirectionsFactory.getInstance().createDrivingRouter().requestRoutes(points, options, VehicleOptions(),
            object : DrivingSession.DrivingRouteListener {
                override fun onDrivingRoutes(routes: List<DrivingRoute>) {
                    session = null
                    val tracks = routes.map { route ->
                        Track().apply {
                            name = "MapTypeYandex"
                            tag = route
                            longitude = route.metadata.weight.distance.value
                            latitude = route.metadata.weight.time.value
                            route.jamSegments.forEach { waypoints.add(it.jamType.name) }
                        }
                    }
                    callback.onRoutingResult(tracks, null, null)
                }

                override fun onDrivingRoutesError(error: com.yandex.runtime.Error) {
                    session = null
                    callback.onRoutingResult(null, Error("routing failed: $error"), ErrorInfo.Unreachable)
                }
            })
    }

    override fun clear() {
        session?.cancel()
        session = null
    }
}
