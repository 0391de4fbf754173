/* Stand-in for the HERE SDK (com.here.android.mpa): the map model. It keeps the camera (center, zoom,
 * orientation, tilt), the scheme and the map objects in memory, and converts between screen pixels
 * and coordinates with the Web Mercator projection of the view it is shown in. */
package com.here.android.mpa.mapping;

import android.graphics.PointF;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.ViewRect;

import java.util.ArrayList;
import java.util.List;

public class Map {
    public enum Animation { NONE, LINEAR, BOW }

    public static class Scheme {
        public static final String NORMAL_DAY = "normal.day";
        public static final String NORMAL_NIGHT = "normal.night";
    }

    static final double TILE = 256.0;

    private final List<MapObject> objects = new ArrayList<>();
    private GeoCoordinate center = new GeoCoordinate(0, 0);
    private double zoomLevel = 12;
    private float orientation;
    private float tilt;
    private String scheme = Scheme.NORMAL_DAY;
    MapView view;

    /**
     * The animation argument is ignored and the camera jumps at once, unlike the HERE SDK, which
     * animates the move for LINEAR and BOW.
     */
    public void setCenter(GeoCoordinate center, Animation animation) {
        this.center = new GeoCoordinate(center.getLatitude(), center.getLongitude());
        invalidate();
    }

    public GeoCoordinate getCenter() { return center; }

    public void setOrientation(float orientation) { this.orientation = orientation; invalidate(); }
    public float getOrientation() { return orientation; }

    public void setZoomLevel(double zoomLevel) { this.zoomLevel = Math.max(0, Math.min(20, zoomLevel)); invalidate(); }
    public double getZoomLevel() { return zoomLevel; }

    /**
     * Tilt is only stored: it triggers no redraw, and neither the projection nor the view reads
     * it, so the map always looks straight down, unlike the SDK, which tilts the view.
     */
    public void setTilt(float tilt) { this.tilt = tilt; }
    public float getTilt() { return tilt; }

    public void setMapScheme(String scheme) { this.scheme = scheme; invalidate(); }
    public String getMapScheme() { return scheme; }

    public int getWidth() { return view == null ? 0 : view.getWidth(); }
    public int getHeight() { return view == null ? 0 : view.getHeight(); }

    public boolean addMapObject(MapObject object) { objects.add(object); invalidate(); return true; }
    public boolean addMapObjects(List<? extends MapObject> list) { objects.addAll(list); invalidate(); return true; }
    public boolean removeMapObjects(List<? extends MapObject> list) { boolean r = objects.removeAll(list); invalidate(); return r; }
    public boolean removeAllMapObjects() { objects.clear(); invalidate(); return true; }

    /** The objects on the map, in drawing order. */
    public List<MapObject> getMapObjects() { return new ArrayList<>(objects); }

    public void zoomTo(GeoBoundingBox box, Animation animation, float orientation) {
        zoomTo(box, new ViewRect(0, 0, getWidth(), getHeight()), animation, orientation);
    }

    /** Centres the box in the rect and takes the largest zoom at which it fits; a negative orientation keeps the current one. */
    public void zoomTo(GeoBoundingBox box, ViewRect rect, Animation animation, float orientation) {
        if (orientation >= 0) this.orientation = orientation;
        int w = rect.getWidth() > 0 ? rect.getWidth() : 1080;
        int h = rect.getHeight() > 0 ? rect.getHeight() : 1920;
        double dx = Math.abs(x(box.getBottomRight().getLongitude()) - x(box.getTopLeft().getLongitude()));
        double dy = Math.abs(y(box.getBottomRight().getLatitude()) - y(box.getTopLeft().getLatitude()));
        double zoom = 20;
        if (dx > 0 || dy > 0) {
            zoom = Math.log(Math.min(dx > 0 ? w / (dx * TILE) : Double.MAX_VALUE, dy > 0 ? h / (dy * TILE) : Double.MAX_VALUE)) / Math.log(2);
        }
        setZoomLevel(zoom);
        setCenter(box.getCenter(), animation);
    }

    /**
     * Orientation and tilt are ignored, so both conversions treat the map as flat and north-up,
     * unlike the SDK, whose projection follows the rotated and tilted camera.
     */
    public GeoCoordinate pixelToGeo(PointF point) {
        double world = TILE * Math.pow(2, zoomLevel);
        double px = x(center.getLongitude()) * world + (point.x - getWidth() / 2.0);
        double py = y(center.getLatitude()) * world + (point.y - getHeight() / 2.0);
        double lon = px / world * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
        return new GeoCoordinate(lat, lon);
    }

    public PointF projectToPixel(GeoCoordinate c) {
        double world = TILE * Math.pow(2, zoomLevel);
        return new PointF((float) ((x(c.getLongitude()) - x(center.getLongitude())) * world + getWidth() / 2.0),
                (float) ((y(c.getLatitude()) - y(center.getLatitude())) * world + getHeight() / 2.0));
    }

    /** Mercator x in [0, 1). */
    static double x(double lon) { return (lon + 180.0) / 360.0; }

    /** Mercator y in [0, 1), north at 0. */
    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private void invalidate() {
        if (view != null) view.postInvalidate();
    }
}
