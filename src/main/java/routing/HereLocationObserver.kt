/*
 * Builds car routes on the HERE SDK: once the map engine is up, RouteRequestListener plans the
 * request from the stored route settings and the router answers through RouteStep. The router is
 * made on first use and kept (clear drops it).
 */
package routing

import address.Address2
import android.content.Context
import android.location.Location
import app.location.tracking.LocationObserver
import com.here.android.mpa.common.ApplicationContext
import com.here.android.mpa.common.MapEngine
import com.here.android.mpa.routing.CoreRouter
import errors.ErrorInfo
import map.routing.EngineInitListener
import map.routing.RouteRequestListener
import model.Track
import routes.RouteProvider

class HereLocationObserver(@JvmField val context: Context) : LocationObserver {

    @JvmField
    var router: CoreRouter? = null

    override fun buildRouteAsync(
        previous: Location?,
        current: Location,
        address: Address2?,
        callback: LocationObserver.ResultCallback
    ) {
        // A route needs a start: without one the request is refused at once.
        if (previous == null) {
            callback.onRoutingResult(null, Error("no start position"), ErrorInfo.InvalidInput)
            return
        }
        val completion = object : RouteProvider.Completion {
            override fun onRoutingResult(tracks: List<Track>?, error: Error?, info: ErrorInfo?) {
                callback.onRoutingResult(tracks, error, info)
            }
        }
        MapEngine.getInstance().init(
            ApplicationContext(context),
            EngineInitListener(RouteRequestListener(this, previous, current, address, completion))
        )
    }

    override fun clear() {
        router = null
    }
}
