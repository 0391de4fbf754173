/* Stand-in for the HERE SDK (com.here.android.mpa): a box given by its top-left and bottom-right corners. */
package com.here.android.mpa.common;

import java.util.List;

public class GeoBoundingBox {
    private final GeoCoordinate topLeft;
    private final GeoCoordinate bottomRight;

    public GeoBoundingBox(GeoCoordinate topLeft, GeoCoordinate bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public static GeoBoundingBox getBoundingBoxContainingGeoCoordinates(List<GeoCoordinate> points) {
        if (points == null || points.isEmpty()) return null;
        double n = -90, s = 90, w = 180, e = -180;
        for (GeoCoordinate c : points) {
            n = Math.max(n, c.getLatitude());
            s = Math.min(s, c.getLatitude());
            w = Math.min(w, c.getLongitude());
            e = Math.max(e, c.getLongitude());
        }
        return new GeoBoundingBox(new GeoCoordinate(n, w), new GeoCoordinate(s, e));
    }

    public GeoCoordinate getTopLeft() { return topLeft; }
    public GeoCoordinate getBottomRight() { return bottomRight; }

    public GeoCoordinate getCenter() {
        return new GeoCoordinate((topLeft.getLatitude() + bottomRight.getLatitude()) / 2,
                (topLeft.getLongitude() + bottomRight.getLongitude()) / 2);
    }

    /** Height in degrees of latitude. */
    public double getHeight() { return topLeft.getLatitude() - bottomRight.getLatitude(); }

    /** Width in degrees of longitude. */
    public double getWidth() { return bottomRight.getLongitude() - topLeft.getLongitude(); }
}
