/* Stand-in for the HERE SDK (com.here.android.mpa): waypoints and options of a route request. */
package com.here.android.mpa.routing;

import java.util.ArrayList;
import java.util.List;

public class RoutePlan {
    private final List<RouteWaypoint> waypoints = new ArrayList<>();
    private RouteOptions options = new RouteOptions();

    public RoutePlan addWaypoint(RouteWaypoint waypoint) {
        waypoints.add(waypoint);
        return this;
    }

    public RoutePlan setRouteOptions(RouteOptions options) {
        this.options = options;
        return this;
    }

    public RouteOptions getRouteOptions() { return options; }

    public int getWaypointCount() { return waypoints.size(); }

    public RouteWaypoint getWaypoint(int index) { return waypoints.get(index); }
}
