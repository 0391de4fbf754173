/* Stand-in for Yandex MapKit (com.yandex.mapkit): the map model. It keeps the camera, night mode and the map objects in memory, tells camera
 * listeners of every move, reports itself loaded once a load listener is set, and converts between
 * window pixels and points with the Web Mercator projection of its window. */
package com.yandex.mapkit.map;

import android.os.Handler;
import android.os.Looper;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.ScreenRect;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class Map {
    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    static final double TILE = 256.0;

    private final MapObjectCollection mapObjects = new MapObjectCollection(this);
    private final List<CameraListener> cameraListeners = new ArrayList<>();
    final List<InputListener> inputListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 12f, 0f, 0f);
    private boolean nightModeEnabled;
    private final Runnable invalidate;
    private final MapWindowSize size;

    /** size: the window the map is shown in; invalidate: called when something to draw changed. */
    public Map(MapWindowSize size, Runnable invalidate) {
        this.size = size;
        this.invalidate = invalidate;
    }

    public MapObjectCollection getMapObjects() { return mapObjects; }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void move(CameraPosition position) { move(position, null, null, CameraUpdateReason.APPLICATION); }

    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        move(position, animation, callback, CameraUpdateReason.APPLICATION);
    }

    /**
     * The animation is ignored: the camera jumps at once and the callback gets true straight away,
     * whereas MapKit animates the move and calls back when it ends.
     */
    void move(CameraPosition position, Animation animation, CameraCallback callback, CameraUpdateReason reason) {
        cameraPosition = position;
        // Every move is reported with finished true, even each step of a drag, whereas MapKit
        // reports false until a gesture or animation ends.
        for (CameraListener l : new ArrayList<>(cameraListeners)) l.onCameraPositionChanged(this, position, reason, true);
        if (callback != null) callback.onMoveFinished(true);
        changed();
    }

    /** The position that shows the box inside the focus rect (or the whole window), north up. */
    public CameraPosition cameraPosition(BoundingBox box) {
        ScreenRect rect = size.focusRect();
        double w = rect == null ? size.width() : rect.getBottomRight().getX() - rect.getTopLeft().getX();
        double h = rect == null ? size.height() : rect.getBottomRight().getY() - rect.getTopLeft().getY();
        if (w <= 0) w = 1080;
        if (h <= 0) h = 1920;
        double dx = Math.abs(x(box.getNorthEast().getLongitude()) - x(box.getSouthWest().getLongitude()));
        double dy = Math.abs(y(box.getNorthEast().getLatitude()) - y(box.getSouthWest().getLatitude()));
        double zoom = 19;
        if (dx > 0 || dy > 0) {
            zoom = Math.min(19, Math.log(Math.min(dx > 0 ? w / (dx * TILE) : Double.MAX_VALUE, dy > 0 ? h / (dy * TILE) : Double.MAX_VALUE)) / Math.log(2));
        }
        Point center = new Point((box.getSouthWest().getLatitude() + box.getNorthEast().getLatitude()) / 2,
                (box.getSouthWest().getLongitude() + box.getNorthEast().getLongitude()) / 2);
        return new CameraPosition(center, (float) zoom, 0f, 0f);
    }

    public void addCameraListener(CameraListener listener) { cameraListeners.add(listener); }
    public void removeCameraListener(CameraListener listener) { cameraListeners.remove(listener); }

    public void addInputListener(InputListener listener) { inputListeners.add(listener); }
    public void removeInputListener(InputListener listener) { inputListeners.remove(listener); }

    public void setMapLoadedListener(final MapLoadedListener listener) {
        // The listener is posted to the main looper as soon as it is set, with empty statistics,
        // not after any real load.
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onMapLoaded(new MapLoadStatistics()));
    }

    public void setNightModeEnabled(boolean enabled) { nightModeEnabled = enabled; changed(); }
    public boolean isNightModeEnabled() { return nightModeEnabled; }

    /**
     * This projection ignores azimuth and tilt, unlike MapKit, so it matches only a north-up, flat
     * camera.
     */
    public ScreenPoint worldToScreen(Point p) {
        double world = TILE * Math.pow(2, cameraPosition.getZoom());
        Point c = cameraPosition.getTarget();
        return new ScreenPoint((float) ((x(p.getLongitude()) - x(c.getLongitude())) * world + size.width() / 2.0),
                (float) ((y(p.getLatitude()) - y(c.getLatitude())) * world + size.height() / 2.0));
    }

    public Point screenToWorld(ScreenPoint s) {
        double world = TILE * Math.pow(2, cameraPosition.getZoom());
        Point c = cameraPosition.getTarget();
        double px = x(c.getLongitude()) * world + (s.getX() - size.width() / 2.0);
        double py = y(c.getLatitude()) * world + (s.getY() - size.height() / 2.0);
        return new Point(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world)))), px / world * 360.0 - 180.0);
    }

    static double x(double lon) { return (lon + 180.0) / 360.0; }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    void changed() {
        if (invalidate != null) invalidate.run();
    }
}
