/* Stand-in for the HERE SDK (com.here.android.mpa): an offline router. There is no road network here,
 * so it computes routes geometrically between the plan's waypoints: the first route joins them
 * directly, each further one (up to the plan's route count) turns the legs into detours (north-south
 * first, east-west first, then bends to either side). Length comes from the geometry, travel time
 * from the length and a speed (higher when highways are allowed), and maneuvers from the geometry:
 * the start, every bend of more than 10 degrees, and the end. The result arrives on the main looper. */
package com.here.android.mpa.routing;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreRouter implements Router<List<RouteResult>, RoutingError> {
    static final double HIGHWAY_SPEED = 70 / 3.6;
    static final double CITY_SPEED = 45 / 3.6;

    public void calculateRoute(RoutePlan plan, final Router.Listener<List<RouteResult>, RoutingError> listener) {
        final List<RouteResult> results = new ArrayList<>();
        RoutingError error = RoutingError.NONE;
        if (plan.getWaypointCount() < 2) {
            error = RoutingError.INVALID_PARAMETERS;
        } else {
            List<GeoCoordinate> stops = new ArrayList<>();
            for (int i = 0; i < plan.getWaypointCount(); i++) stops.add(plan.getWaypoint(i).getOriginalPosition());
            RouteOptions options = plan.getRouteOptions();
            double speed = options.areHighwaysAllowed() ? HIGHWAY_SPEED : CITY_SPEED;
            int count = Math.max(1, Math.min(options.getRouteCount(), 5));
            for (int variant = 0; variant < count; variant++) {
                results.add(new RouteResult(build(geometry(stops, variant), speed)));
            }
        }
        final RoutingError result = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onProgress(100);
            listener.onCalculateRouteFinished(result == RoutingError.NONE ? results : Collections.emptyList(), result);
        });
    }

    /** The points of one route variant through the stops. */
    static List<GeoCoordinate> geometry(List<GeoCoordinate> stops, int variant) {
        List<GeoCoordinate> points = new ArrayList<>();
        points.add(stops.get(0));
        for (int i = 1; i < stops.size(); i++) {
            GeoCoordinate a = stops.get(i - 1), b = stops.get(i);
            switch (variant) {
                case 0:
                    break;
                case 1:
                    points.add(new GeoCoordinate(b.getLatitude(), a.getLongitude()));
                    break;
                case 2:
                    points.add(new GeoCoordinate(a.getLatitude(), b.getLongitude()));
                    break;
                default: {
                    // a bend off the middle of the leg, a fifth of its length to one side
                    double side = variant % 2 == 1 ? 0.2 : -0.2;
                    double dLat = b.getLatitude() - a.getLatitude(), dLon = b.getLongitude() - a.getLongitude();
                    points.add(new GeoCoordinate(a.getLatitude() + dLat / 2 - dLon * side, a.getLongitude() + dLon / 2 + dLat * side));
                }
            }
            points.add(b);
        }
        // drop repeated points (a detour corner on a leg that runs along a meridian or a parallel)
        List<GeoCoordinate> clean = new ArrayList<>();
        for (GeoCoordinate p : points) {
            if (clean.isEmpty() || clean.get(clean.size() - 1).distanceTo(p) > 0.5) clean.add(p);
        }
        if (clean.size() == 1) clean.add(points.get(points.size() - 1));
        return clean;
    }

    static Route build(List<GeoCoordinate> points, double speed) {
        List<Maneuver> maneuvers = new ArrayList<>();
        double along = 0;
        double heading = points.get(0).headingTo(points.get(1));
        maneuvers.add(new Maneuver(Maneuver.Action.HEAD_TO, Maneuver.Turn.NO_TURN, Maneuver.Icon.START, points.get(0), (int) heading, 0));
        for (int i = 1; i < points.size(); i++) {
            along += points.get(i - 1).distanceTo(points.get(i));
            if (i == points.size() - 1) break;
            double next = points.get(i).headingTo(points.get(i + 1));
            double delta = ((next - heading + 540) % 360) - 180;
            heading = next;
            double bend = Math.abs(delta);
            if (bend < 10) continue;
            boolean right = delta > 0;
            Maneuver.Action action = bend > 170 ? Maneuver.Action.UTURN : Maneuver.Action.JUNCTION;
            Maneuver.Turn turn;
            Maneuver.Icon icon;
            if (bend > 170) {
                turn = right ? Maneuver.Turn.HEAVY_RIGHT : Maneuver.Turn.HEAVY_LEFT;
                icon = right ? Maneuver.Icon.UTURN_RIGHT : Maneuver.Icon.UTURN_LEFT;
            } else if (bend > 100) {
                turn = right ? Maneuver.Turn.HEAVY_RIGHT : Maneuver.Turn.HEAVY_LEFT;
                icon = right ? Maneuver.Icon.HEAVY_RIGHT : Maneuver.Icon.HEAVY_LEFT;
            } else if (bend > 35) {
                turn = right ? Maneuver.Turn.QUITE_RIGHT : Maneuver.Turn.QUITE_LEFT;
                icon = right ? Maneuver.Icon.QUITE_RIGHT : Maneuver.Icon.QUITE_LEFT;
            } else {
                turn = right ? Maneuver.Turn.LIGHT_RIGHT : Maneuver.Turn.LIGHT_LEFT;
                icon = right ? Maneuver.Icon.LIGHT_RIGHT : Maneuver.Icon.LIGHT_LEFT;
            }
            maneuvers.add(new Maneuver(action, turn, icon, points.get(i), (int) next, (int) Math.round(along)));
        }
        int length = (int) Math.round(along);
        maneuvers.add(new Maneuver(Maneuver.Action.END, Maneuver.Turn.NO_TURN, Maneuver.Icon.END, points.get(points.size() - 1), (int) heading, length));
        for (int i = 0; i < maneuvers.size(); i++) {
            Maneuver m = maneuvers.get(i);
            m.distanceFromPreviousManeuver = i == 0 ? 0 : m.distanceFromStart - maneuvers.get(i - 1).distanceFromStart;
            m.distanceToNextManeuver = i == maneuvers.size() - 1 ? 0 : maneuvers.get(i + 1).distanceFromStart - m.distanceFromStart;
        }
        return new Route(points, maneuvers, length, speed);
    }
}
