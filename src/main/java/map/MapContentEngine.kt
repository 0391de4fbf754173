/*
 * Combines an address search service, a route builder and a navigation dispatcher behind the
 * LocationQuery, LocationObserver and NavigationListener interfaces, and passes most calls
 * straight through to them. Route requests go through buildRouteAsync: on success it resolves
 * addresses on an IO coroutine, writes them onto every returned Track, and then reports on the
 * main thread. When onArrivalUpdate fires, a new route is built from the current position. The
 * candidate whose first leg best matches the device bearing is then handed to the dispatcher to
 * start navigation.
 */
package map

import android.content.Context
import android.location.Location
import app.location.tracking.LocationObserver
import app.location.tracking.LocationQuery
import app.navigation3.GeoPoint
import app.navigation3.NavigationEventDispatcher
import app.navigation3.NavigationListener
import app.navigation3.Progress
import app.navigation3.RouteSummary
import app.util.GeoUtils
import com.yandex.mapkit.directions.driving.DrivingRoute
import com.yandex.mapkit.geometry.Point
import errors.ErrorInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import address.Address2
import model.Track
import kotlin.math.abs

/**
 * mapType is compared against fixed strings to decide whether a successful route result gets
 * address post-processing.
 */
class MapContentEngine(
    context: Context,
    private val mapType: String,
    private val routeBuilder: LocationObserver,
    private val searchService: LocationQuery,
    @JvmField val mapController: NavigationEventDispatcher
) : LocationQuery, LocationObserver, NavigationListener {

    /**
     * The route request in progress; cancelling it drops its result before it reaches the caller.
     */
    var pendingRequest: Job = Job()

    override suspend fun lookup(location: Location): Address2? = searchService.lookup(location)

    override fun clear() {
        routeBuilder.clear()
    }

    override fun queryAsync(
        name: String,
        location: Location,
        hasRegion: Boolean,
        onResult: (List<Address2>?, Error?, ErrorInfo?) -> Unit
    ) {
        searchService.queryAsync(name, location, hasRegion, onResult)
    }

    override fun buildRouteAsync(
        startLocation: Location?,
        to: Location,
        getRoute: Address2?,
        callback: LocationObserver.ResultCallback
    ) {
        val request = SupervisorJob().also { pendingRequest = it }
        // The caller's callback is wrapped so that results can be enriched before they reach it.
        routeBuilder.buildRouteAsync(startLocation, to, getRoute, object : LocationObserver.ResultCallback {
            override fun onRoutingResult(combinedList: List<Track>?, error: Error?, errorInfo: ErrorInfo?) {
                if (error == null) {
                    if (mapType == "MapTypeHere" || mapType == "MapTypeYandex") {
                        // Resolve addresses of both ends, then report back on the main thread
                        CoroutineScope(request + Dispatchers.IO).launch {
                            val startAddress = startLocation?.let { lookup(it) }
                            val endAddress = lookup(to)
                            combinedList?.forEach { it.endPoint = startAddress; it.startPoint = endAddress }
                            // The result is delivered on Dispatchers.Main, so the receiver may
                            // touch UI.
                            CoroutineScope(request + Dispatchers.Main).launch {
                                callback.onRoutingResult(combinedList, error, errorInfo)
                            }
                        }
                    } else {
                        callback.onRoutingResult(combinedList, error, errorInfo)
                    }
                } else {
                    // Errors skip the address lookups and reach the caller synchronously, on
                    // whatever thread the route builder used.
                    callback.onRoutingResult(combinedList, error, errorInfo)
                }
            }
        })
    }

    fun addNavigationListener(listener: NavigationListener) {
        mapController.addListener(listener)
    }

    fun getRouteSteps(): ArrayList<RouteSummary>? {
        // Returns null when the dispatcher has no navigation manager, as do the two methods below.
        return mapController.getNavigationManager()?.getRoutes()
    }

    fun getNextWaypoint(): Track? {
        return mapController.getNavigationManager()?.getRoute()
    }

    fun isRouteActive(): Boolean {
        // Reports whether the manager holds focus, and false when there is no manager.
        return mapController.getNavigationManager()?.isFocusGranted ?: false
    }

    fun removeNavigationListener(listener: NavigationListener) {
        // Removal edits the dispatcher's listeners collection directly, while adding goes through
        // addListener.
        mapController.listeners.remove(listener)
    }

    fun setRouteEnabled(enabled: Boolean) {
        mapController.getNavigationManager()?.setPaused(!enabled)
    }

    override fun onArrivalUpdate(location: Location, finishLocation: Location, searchResult: Address2?) {
        buildRouteAsync(location, finishLocation, searchResult, object : LocationObserver.ResultCallback {
            override fun onRoutingResult(
                combinedList: List<Track>?,
                error: Error?,
                errorInfo: ErrorInfo?
            ) {
                // A null or empty list, which includes error results, starts no navigation.
                if (combinedList != null && combinedList.isNotEmpty()) {
                    val heading = location.bearing
                    // Pick the route whose first segment deviates least from the current heading
                    var minDiff = 999.0; var minIdx = 0; var track: Track? = null
                    for ((i, t) in combinedList.withIndex()) {
                        val drivingRoute = t.tag as? DrivingRoute
                        // If any track lacks a DrivingRoute tag or usable geometry, the loop stops
                        // and the first track is used instead.
                        if (drivingRoute == null) { track = combinedList[0]; break }
                        val points: List<Point> = drivingRoute.getGeometry().getPoints()
                        if (points.size <= 1) { track = combinedList[0]; break }
                        val bearing2 = GeoUtils.bearingDegrees(points.get(0), points.get(1))
                        // Folds the difference into about ±180. Example: heading 350 and bearing
                        // 10 give (−160 % 360) − 180 = −340, which becomes 20.
                        var deg = (bearing2 - heading + 180) % 360 - 180
                        if (deg < -180) deg += 360
                        // Strict less-than keeps the earlier track when differences tie.
                        if (abs(-deg) < abs(minDiff)) { minDiff = -deg; minIdx = i }
                    }
                    // track is only set by the fallback branches; otherwise the closest-bearing
                    // index is used.
                    mapController.startNavigation(track ?: combinedList[minIdx], true)
                }
            }
        })
    }

    override fun onLocationChanged(loc: Location) {}
    override fun onElapsedTime(seconds: Long) {}
    /**
     * Of the listener events, only speed changes are forwarded to the dispatcher; the rest are
     * ignored.
     */
    override fun onSpeedChanged(speedKmh: Int) {
        mapController.onSpeedChanged(speedKmh)
    }
    override fun notifyStart() {}
    override fun notifyStop() {}
    override fun onShareTrack() {}
    override fun onPositionUpdate(remaining: Progress, current: GeoPoint, bearing: Float) {}
    override fun onRouteChanged(route: Track) {}
    override fun onRouteRecalculated(newRoute: Track) {}
    override fun onDistanceUpdate(remainingMeters: Long) {}
}
