/*
 * Computes car routes between two locations, with an optional via point, once the map engine calls
 * back, using the avoidance choices stored in SettingsStore. The router is created lazily and kept
 * on the HereLocationObserver, so later requests reuse it. Results go to the completion through a
 * RouteStep listener. The navigator is the HereLocationObserver that asked for the routes.
 */
package map.routing;

import android.location.Location;

import app.prefs.SettingsStore;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.routing.CoreRouter;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteWaypoint;
import com.here.android.mpa.routing.Router;
import com.here.android.mpa.routing.RoutingError;

import java.util.Collections;

import java.util.Locale;

import address.Address2;

import routes.RouteProvider;
import routing.HereLocationObserver;

public final class RouteRequestListener implements OnEngineInitListener {

    public final RouteProvider.Completion completion;
    public final HereLocationObserver navigator;
    public final Address2 via;
    public final Location from;
    public final Location to;

    public RouteRequestListener(HereLocationObserver navigator, Location from, Location to, Address2 via, RouteProvider.Completion completion) {
        this.navigator = navigator;
        this.from = from;
        this.to = to;
        this.via = via;
        this.completion = completion;
    }

    @Override
    public final void onEngineInitializationCompleted(Error error) {
        final Location from = this.from;
        final Location to = this.to;
        final Address2 via = this.via;
        final RouteProvider.Completion completion = this.completion;

        // An engine initialization error is passed to the RouteStep as a routing error. A router is
        // created on first use and reused from the navigator afterwards.
        if (error != Error.NONE) {
            ((Router.Listener) new RouteStep(completion)).onCalculateRouteFinished(Collections.emptyList(), RoutingError.UNKNOWN);
            return;
        }
        if (navigator.router == null)
            navigator.router = new CoreRouter();
        final RouteOptions options = new RouteOptions();
        options.setTransportMode(RouteOptions.TransportMode.CAR);
        options.setRouteType(RouteOptions.Type.FASTEST);
        // Asks for up to five fastest car routes.
        options.setRouteCount(5);
        final SettingsStore settingsStore = new SettingsStore(navigator.context);
        // Each stored "avoid" flag is negated into an allow flag; for example,
        // OPTION_AVOID_HIGHWAYS true gives setHighwaysAllowed(false). A missing key counts as
        // false, so that road type stays allowed.
        options.setHighwaysAllowed(!settingsStore.prefs.getBoolean("OPTION_AVOID_HIGHWAYS", false));
        options.setTollRoadsAllowed(!settingsStore.isOptionAvoidTollRoads());
        options.setFerriesAllowed(!settingsStore.prefs.getBoolean("OPTION_AVOID_FERRIES", false));
        options.setDirtRoadsAllowed(!settingsStore.prefs.getBoolean("OPTION_UNPAVED_ROADS", false));
        options.setCarShuttleTrainsAllowed(!settingsStore.prefs.getBoolean("OPTION_AVOID_CAR_SHUTTLE_TRAINS", false));
        options.setLocale(Locale.getDefault());

        final RoutePlan plan = new RoutePlan();
        plan.setRouteOptions(options);
        final RouteWaypoint origin = new RouteWaypoint(new GeoCoordinate(from.getLatitude(), from.getLongitude()));
        final RouteWaypoint destination = new RouteWaypoint(new GeoCoordinate(to.getLatitude(), to.getLongitude()));

        // Waypoint order is origin, then the via address's location when present, then
        // destination; a via address must carry a non-null location.
        plan.addWaypoint(origin);
        if (via != null)
            plan.addWaypoint(new RouteWaypoint(new GeoCoordinate(via.location.getLatitude(), via.location.getLongitude())));
        plan.addWaypoint(destination);
        if (navigator.router == null)
            throw new NullPointerException();
        // This method returns nothing; the outcome reaches the caller only through the RouteStep
        // built around completion.
        navigator.router.calculateRoute(plan, (Router.Listener) new RouteStep(completion));
    }
}
