/* Stand-in for Yandex MapKit (com.yandex.mapkit): an offline driving router. There is no road
 * network or traffic here, so it computes routes geometrically between the request points: the
 * first joins them directly, each further one (up to the requested count) turns the legs into
 * detours (north-south first, east-west first, then bends to either side). A section starts at
 * the start and at every bend of more than 10 degrees, with the action of that bend, and a last
 * empty section at the end says FINISH. Time comes from the length and a speed (lower when
 * highways are avoided); traffic is unknown. The answer arrives on the main looper. */
package com.yandex.mapkit.directions.driving;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mapkit.LocalizedValue;
import com.yandex.mapkit.RequestPoint;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.mapkit.geometry.PolylinePosition;
import com.yandex.mapkit.geometry.Subpolyline;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouter {
    static final double HIGHWAY_SPEED = 70 / 3.6;
    static final double CITY_SPEED = 45 / 3.6;

    /** Request failed because fewer than two points were given. */
    static final class InvalidRequest implements com.yandex.runtime.Error {
        @Override
        public boolean isValid() { return true; }
    }

    public DrivingSession requestRoutes(final List<RequestPoint> points, DrivingOptions options, VehicleOptions vehicle,
                                        final DrivingSession.DrivingRouteListener listener) {
        final DrivingSession session = new DrivingSession();
        final List<DrivingRoute> routes = new ArrayList<>();
        if (points.size() >= 2) {
            double speed = Boolean.TRUE.equals(options.getAvoidHighways()) ? CITY_SPEED : HIGHWAY_SPEED;
            int count = options.getRoutesCount() == null ? 1 : Math.max(1, Math.min(options.getRoutesCount(), 5));
            for (int variant = 0; variant < count; variant++) routes.add(build(points, variant, speed));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (session.cancelled) return;
            if (routes.isEmpty()) listener.onDrivingRoutesError(new InvalidRequest()); else listener.onDrivingRoutes(routes);
        });
        return session;
    }

    static double distance(Point a, Point b) {
        float[] r = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), r);
        return r[0];
    }

    static double heading(Point a, Point b) {
        float[] r = new float[2];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), r);
        return (r[1] + 360.0) % 360.0;
    }

    static List<Point> geometry(List<RequestPoint> stops, int variant) {
        List<Point> points = new ArrayList<>();
        points.add(stops.get(0).getPoint());
        for (int i = 1; i < stops.size(); i++) {
            Point a = stops.get(i - 1).getPoint(), b = stops.get(i).getPoint();
            if (variant == 1) {
                points.add(new Point(b.getLatitude(), a.getLongitude()));
            } else if (variant == 2) {
                points.add(new Point(a.getLatitude(), b.getLongitude()));
            } else if (variant > 2) {
                double side = variant % 2 == 1 ? 0.2 : -0.2;
                double dLat = b.getLatitude() - a.getLatitude(), dLon = b.getLongitude() - a.getLongitude();
                points.add(new Point(a.getLatitude() + dLat / 2 - dLon * side, a.getLongitude() + dLon / 2 + dLat * side));
            }
            points.add(b);
        }
        List<Point> clean = new ArrayList<>();
        for (Point p : points) {
            if (clean.isEmpty() || distance(clean.get(clean.size() - 1), p) > 0.5) clean.add(p);
        }
        if (clean.size() == 1) clean.add(points.get(points.size() - 1));
        return clean;
    }

    static Action action(double delta) {
        double bend = Math.abs(delta);
        boolean right = delta > 0;
        if (bend > 170) return right ? Action.UTURN_RIGHT : Action.UTURN_LEFT;
        if (bend > 100) return right ? Action.HARD_RIGHT : Action.HARD_LEFT;
        if (bend > 35) return right ? Action.RIGHT : Action.LEFT;
        return right ? Action.SLIGHT_RIGHT : Action.SLIGHT_LEFT;
    }

    static DrivingRoute build(List<RequestPoint> stops, int variant, double speed) {
        List<Point> points = geometry(stops, variant);
        List<JamSegment> jams = new ArrayList<>();
        double[] along = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            along[i] = along[i - 1] + distance(points.get(i - 1), points.get(i));
            jams.add(new JamSegment(JamType.UNKNOWN, speed));
        }
        // section starts: index of the vertex and the action there
        List<Integer> starts = new ArrayList<>();
        List<Action> actions = new ArrayList<>();
        starts.add(0);
        actions.add(Action.STRAIGHT);
        for (int i = 1; i < points.size() - 1; i++) {
            double delta = ((heading(points.get(i), points.get(i + 1)) - heading(points.get(i - 1), points.get(i)) + 540) % 360) - 180;
            if (Math.abs(delta) < 10) continue;
            starts.add(i);
            actions.add(action(delta));
        }
        int last = points.size() - 1;
        starts.add(last);
        actions.add(Action.FINISH);
        List<DrivingSection> sections = new ArrayList<>();
        for (int s = 0; s < starts.size(); s++) {
            int from = starts.get(s);
            int to = s + 1 < starts.size() ? starts.get(s + 1) : last;
            double length = along[to] - along[from];
            Weight weight = new Weight(new LocalizedValue(length / speed, Math.round(length / speed / 60) + " min"),
                    new LocalizedValue(length, Math.round(length) + " m"));
            PolylinePosition begin = from == last ? new PolylinePosition(last - 1, 1.0) : new PolylinePosition(from, 0.0);
            PolylinePosition end = to == last ? new PolylinePosition(last - 1, 1.0) : new PolylinePosition(to, 0.0);
            sections.add(new DrivingSection(new DrivingSectionMetadata(new Annotation(actions.get(s), null), weight), new Subpolyline(begin, end)));
        }
        double total = along[last];
        Weight weight = new Weight(new LocalizedValue(total / speed, Math.round(total / speed / 60) + " min"),
                new LocalizedValue(total, Math.round(total) + " m"));
        return new DrivingRoute(new Polyline(points), sections, jams, new DrivingRouteMetadata(weight), new ArrayList<>(stops));
    }
}
