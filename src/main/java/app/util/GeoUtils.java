/*
 * Static helpers for three jobs: spherical geometry on map Points, lock-free AtomicLong counters
 * that saturate at Long.MAX_VALUE, and debug logging under the tag "FIAM.Display". segmentScore
 * uses interpolate and distanceMeters to rate how well a user location and heading fit one route
 * segment. bearingDegrees and destinationPoint are the standard great-circle formulas for the
 * initial bearing and the forward projection.
 */
package app.util;

import android.location.Location;
import android.util.Log;

import app.navigation4.YndxPolygon;
import io.reactivex.plugins.RxJavaPlugins;

import com.yandex.mapkit.geometry.Point;

import java.util.concurrent.atomic.AtomicLong;

public class GeoUtils {

    /**
     * The point argument is ignored; for example 180 degrees becomes π radians.
     */
    public static final double toRadians(Point point, double degrees) {
        return degrees * Math.PI / (double) 180.0F;
    }

    public static void checkState(boolean b, String str, Object... objArr) {
        if (!b) {
            throw new IllegalStateException(String.format(str, objArr));
        }
    }

    /**
     * Any negative sum counts as overflow and returns Long.MAX_VALUE. For example, Long.MAX_VALUE
     * + 1 wraps to Long.MIN_VALUE, so the result is Long.MAX_VALUE.
     */
    public static long addSaturated(long j, long j2) {
        long j3 = j + j2;
        if (j3 >= 0) {
            return j3;
        }
        return Long.MAX_VALUE;
    }

    /**
     * Subtracts j in a compare-and-set loop, retrying whenever another thread changed the value,
     * and returns the new value. Long.MAX_VALUE means unbounded and is never decreased. Consuming
     * 3 from 5 stores 2. Consuming 7 from 5 reports an error through RxJavaPlugins.onError and stores 0.
     */
    public static long consumeClamped(AtomicLong atomicLong, long j) {
        long j2;
        long j3;
        do {
            j2 = atomicLong.get();
            if (j2 == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            j3 = j2 - j;
            if (j3 < 0) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + j3));
                j3 = 0;
            }
        } while (!atomicLong.compareAndSet(j2, j3));
        return j3;
    }

    /**
     * Returns the value from before the add, not the sum. For example, adding 4 to 3 stores 7 and
     * returns 3. A stored Long.MAX_VALUE is left unchanged.
     */
    public static long addClamped(AtomicLong atomicLong, long j) {
        long j2;
        do {
            j2 = atomicLong.get();
            if (j2 == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
        } while (!atomicLong.compareAndSet(j2, addSaturated(j2, j)));
        return j2;
    }

    /**
     * Two nulls are equal; a null first argument with a non-null second is not.
     */
    public static boolean equalsNullSafe(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * Linear interpolation in raw latitude and longitude degrees: 0 gives the start, 1 the end,
     * and 0.5 the midpoint.
     */
    public static final Point interpolate(YndxPolygon routeSegment, float parameter) {
        double latDelta = routeSegment.getEndOriginalLocation().getLatitude() - routeSegment.getStartOriginalLocation().getLatitude();
        double lonDelta = routeSegment.getEndOriginalLocation().getLongitude() - routeSegment.getStartOriginalLocation().getLongitude();
        Point offset = new Point((double) parameter * latDelta, (double) parameter * lonDelta);
        return new Point(routeSegment.getStartOriginalLocation().getLatitude() + offset.getLatitude(), routeSegment.getStartOriginalLocation().getLongitude() + offset.getLongitude());
    }

    /**
     * distanceBetween writes the distance in metres to results[0] and may also write bearings to
     * the later slots, which is why the array holds three entries.
     */
    public static final double distanceMeters(Point from, Point other) {
        float[] results = new float[3];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), other.getLatitude(), other.getLongitude(), results);
        return (double) results[0];
    }

    /**
     * Lower is better: heading mismatch (0..1, or 2 beyond 45 degrees) plus distance to the
     * segment (0..1, or 2 beyond 15 meters).
     */
    public static final double segmentScore(YndxPolygon routeSegment, Point userLocation, double heading) {
        // Difference of the two headings wrapped into [-180, 180)
        double angleDiff = Math.abs(((routeSegment.getDirection() - heading + 180.0) % 360.0 + 360.0) % 360.0 - 180.0);
        // Offsets are taken in degree space, so the projection below is a degree-space
        // approximation and not a metric one.
        double latOffset = (userLocation.getLatitude() - routeSegment.getStartOriginalLocation().getLatitude());
        double lonOffset = (userLocation.getLongitude() - routeSegment.getStartOriginalLocation().getLongitude());
        double segmentLat = (routeSegment.getEndOriginalLocation().getLatitude() - routeSegment.getStartOriginalLocation().getLatitude());
        double segmentLon = (routeSegment.getEndOriginalLocation().getLongitude() - routeSegment.getStartOriginalLocation().getLongitude());
        // Projection of the location onto the segment, as a fraction of its length
        float projection = (float) ((latOffset * segmentLat + lonOffset * segmentLon) / (segmentLat * segmentLat + segmentLon * segmentLon));
        Point nearest;
        // Clamping the projection keeps the nearest point on the segment: below 0 uses the start,
        // above 1 uses the end, and anything between is interpolated.
        if ((double) projection < 0.0) {
            nearest = routeSegment.getStartOriginalLocation();
        } else {
            nearest = ((double) projection > 1.0 ? routeSegment.getEndOriginalLocation() : interpolate(routeSegment, projection));
        }
        double distance = GeoUtils.distanceMeters(nearest, userLocation);
        // A 20 degree mismatch scores 20/45 ≈ 0.44. At 45 degrees or more the score jumps to 2,
        // not 1, so a wrong heading outranks any distance under 15 m.
        double angleScore = (angleDiff < 45.0 ? angleDiff / 45.0 : 2.0);
        // A distance of 7.5 m scores 0.5. A point on an aligned segment scores 0 in total, the
        // best possible.
        double distanceScore = (distance < 15.0 ? distance / 15.0 : 2.0);
        return angleScore + distanceScore;
    }

    /**
     * Gives the initial great-circle bearing from start to end. atan2 yields (-180, 180], which is
     * shifted into [0, 360). For example, from (0,0) to (0,1), y > 0 and x = 0, so the result is
     * 90, due east.
     */
    public static final double bearingDegrees(Point start, Point end) {
        double startLat = GeoUtils.toRadians(start, start.getLatitude());
        double startLon = GeoUtils.toRadians(start, start.getLongitude());
        double endLat = GeoUtils.toRadians(start, end.getLatitude());
        double lonDelta = (GeoUtils.toRadians(start, end.getLongitude()) - startLon);
        double y = (Math.cos(endLat) * Math.sin(lonDelta));
        double cosStartSinEnd = (Math.sin(endLat) * Math.cos(startLat));
        double x = (cosStartSinEnd - Math.cos(lonDelta) * (Math.cos(endLat) * Math.sin(startLat)));
        double bearing = (Math.atan2(y, x) * 180.0 / 3.141592653589793);
        return (bearing < 0.0 ? bearing + 360.0 : bearing);
    }

    /**
     * Moves location by distanceMeters2 along bearingDeg. For example, bearing 0 and 111000 m give
     * an angular distance of about 0.0174 rad, so latitude rises by about 1 degree and longitude
     * stays the same.
     */
    public static final Point destinationPoint(YndxPolygon routeSegment, Point location, double distanceMeters2, double bearingDeg) {
        // Angular distance on a sphere with radius 6372797.6 m
        double angularDistance = (distanceMeters2 / 6372797.6);
        double bearing = (bearingDeg * 3.141592653589793 / 180.0);
        double lat = (location.getLatitude() * 3.141592653589793 / 180.0);
        double lon = (location.getLongitude() * 3.141592653589793 / 180.0);
        double sinLatCosDist = (Math.sin(lat) * Math.cos(angularDistance));
        double cosLatSinDist = (Math.cos(lat) * Math.sin(angularDistance));
        double destLat = Math.asin((sinLatCosDist + cosLatSinDist * Math.cos(bearing)));
        double sinBearingSinDist = (Math.sin(bearing) * Math.sin(angularDistance));
        double y = (Math.cos(lat) * sinBearingSinDist);
        double lonDelta = Math.atan2(y, (Math.cos(angularDistance) - Math.sin(lat) * Math.sin(destLat)));
        double latDegrees = (destLat * 180 / 3.141592653589793);
        double lonDegrees = ((lonDelta + lon) * 180 / 3.141592653589793);
        return new Point(latDegrees, lonDegrees);
    }

    /**
     * Level 3 is Log.DEBUG and level 4 is Log.INFO. isLoggable skips formatting and output unless
     * the tag is enabled at that level.
     */
    public static void logDebug(String str) {
        if (Log.isLoggable("FIAM.Display", 3)) {
            Log.d("FIAM.Display", str);
        }
    }

    public static void logInfo(String str) {
        if (Log.isLoggable("FIAM.Display", 4)) {
            Log.i("FIAM.Display", str);
        }
    }

    /**
     * Logged at debug level, so banners appear only when debug logging for the tag is on.
     */
    public static void logBanner(String str) {
        logDebug("============ " + str + " ============");
    }

    public static void logValue(String str, float f) {
        logDebug(str + ": " + f);
    }

    public static void logPair(String str, float f, float f2) {
        logDebug(str + ": (" + f + ", " + f2 + ")");
    }
}
