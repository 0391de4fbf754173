/* Stand-in for the HERE SDK (com.here.android.mpa): a calculated route (geometry, maneuvers, length,
 * travel time), made by CoreRouter. */
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Route {
    public static final int WHOLE_ROUTE = 268435455;

    public enum TrafficPenaltyMode { DISABLED, OPTIMAL, AVOID_LONG_TERM_CLOSURES }

    private final List<GeoCoordinate> geometry;
    private final List<Maneuver> maneuvers;
    private final int length;
    private final int duration;
    /** Speed the duration was computed with, metres per second. */
    final double speed;

    Route(List<GeoCoordinate> geometry, List<Maneuver> maneuvers, int length, double speed) {
        this.geometry = Collections.unmodifiableList(new ArrayList<>(geometry));
        this.maneuvers = Collections.unmodifiableList(maneuvers);
        this.length = length;
        this.speed = speed;
        this.duration = (int) Math.round(length / speed);
    }

    public List<Maneuver> getManeuvers() { return maneuvers; }
    public Maneuver getFirstManeuver() { return maneuvers.isEmpty() ? null : maneuvers.get(0); }
    /** Metres. */
    public int getLength() { return length; }
    public List<GeoCoordinate> getRouteGeometry() { return geometry; }
    public GeoBoundingBox getBoundingBox() { return GeoBoundingBox.getBoundingBoxContainingGeoCoordinates(geometry); }
    /**
     * Ignores subleg and always gives the time of the whole route; the HERE SDK gives the time of
     * that one subleg unless WHOLE_ROUTE is passed.
     */
    public RouteTta getTtaExcludingTraffic(int subleg) { return new RouteTta(duration); }
}
