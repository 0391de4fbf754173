/* Stand-in for the HERE SDK (com.here.android.mpa): a plain view that shows a Map. It draws the
 * background of the scheme, the routes, lines and markers, and the position indicator at the
 * device's last known position (from the platform's location service, as the SDK's positioning
 * uses it), and turns taps (with the markers under them), long presses and drags into the map's
 * gesture events; a drag pans the camera. */
package com.here.android.mpa.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.ViewObject;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final MapGesture mapGesture = new MapGesture();
    private final PositionIndicator positionIndicator = new PositionIndicator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private Map map;
    private boolean panning;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        // Only single taps, long presses and drags become gesture events; double taps, pinches,
        // rotations, tilts and two-finger taps never reach listeners, unlike the SDK view, which
        // reports them.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                final PointF p = new PointF(e.getX(), e.getY());
                final List<ViewObject> hit = objectsAt(p);
                if (!hit.isEmpty() && mapGesture.dispatch(l -> l.onMapObjectsSelected(hit))) return true;
                return mapGesture.dispatch(l -> l.onTapEvent(p));
            }

            @Override
            public void onLongPress(MotionEvent e) {
                PointF p = new PointF(e.getX(), e.getY());
                mapGesture.dispatch(l -> l.onLongPressEvent(p));
                mapGesture.dispatch(l -> { l.onLongPressRelease(); return false; });
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (map == null) return false;
                if (!panning) {
                    panning = true;
                    mapGesture.dispatch(l -> { l.onPanStart(); return false; });
                }
                map.setCenter(map.pixelToGeo(new PointF(getWidth() / 2f + dx, getHeight() / 2f + dy)), Map.Animation.NONE);
                return true;
            }
        });
    }

    public Map getMap() { return map; }

    public void setMap(Map map) {
        if (this.map != null) this.map.view = null;
        this.map = map;
        if (map != null) map.view = this;
        invalidate();
    }

    public MapGesture getMapGesture() { return mapGesture; }

    public PositionIndicator getPositionIndicator() { return positionIndicator; }

    /**
     * Both calls are empty here, while the SDK view pauses and resumes its rendering in them.
     */
    public void onResume() { }

    public void onPause() { }

    /** Public here, as the SDK's view has it; there is no state to keep. */
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        if (panning && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            panning = false;
            mapGesture.dispatch(l -> { l.onPanEnd(); return false; });
        }
        return handled || super.onTouchEvent(event);
    }

    /** Markers within 24 dp of the point, nearest first. */
    List<ViewObject> objectsAt(PointF p) {
        List<ViewObject> hit = new ArrayList<>();
        if (map == null) return hit;
        float radius = 24 * getResources().getDisplayMetrics().density;
        List<MapObject> objects = map.getMapObjects();
        for (int i = objects.size() - 1; i >= 0; i--) {
            if (!(objects.get(i) instanceof MapMarker)) continue;
            PointF m = map.projectToPixel(((MapMarker) objects.get(i)).getCoordinate());
            if (Math.hypot(m.x - p.x, m.y - p.y) <= radius) hit.add(objects.get(i));
        }
        return hit;
    }

    /** Like the SDK's surface view, it takes all the room it is given, also when added without layout params. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) return;
        canvas.drawColor(Map.Scheme.NORMAL_NIGHT.equals(map.getMapScheme()) ? Color.rgb(0x1B, 0x26, 0x36) : Color.rgb(0xE8, 0xE4, 0xD8));
        float density = getResources().getDisplayMetrics().density;
        for (MapObject o : map.getMapObjects()) {
            if (o instanceof MapRoute) {
                drawLine(canvas, ((MapRoute) o).getRoute().getRouteGeometry(), ((MapRoute) o).getColor(), 5 * density);
            } else if (o instanceof MapPolyline) {
                drawLine(canvas, ((MapPolyline) o).getPolyline().getAllPoints(), ((MapPolyline) o).getLineColor(), ((MapPolyline) o).getLineWidth());
            }
        }
        for (MapObject o : map.getMapObjects()) {
            if (!(o instanceof MapMarker)) continue;
            MapMarker marker = (MapMarker) o;
            PointF p = map.projectToPixel(marker.getCoordinate());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                canvas.drawCircle(p.x, p.y, 8 * density, paint);
            }
        }
        Bitmap indicator = positionIndicator.getMarker() == null ? null : positionIndicator.getMarker().getBitmap();
        // The indicator shows the platform's last known fix, read anew on each draw, so it moves
        // only when something else redraws the view; the smooth position change flag has no effect
        // here.
        Location here = positionIndicator.isVisible() && indicator != null && !indicator.isRecycled() ? lastPosition() : null;
        if (here != null) {
            PointF p = map.projectToPixel(new GeoCoordinate(here.getLatitude(), here.getLongitude()));
            canvas.drawBitmap(indicator, p.x - indicator.getWidth() / 2f, p.y - indicator.getHeight() / 2f, paint);
        }
    }

    /** The device's last known position, or null. */
    private Location lastPosition() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    private void drawLine(Canvas canvas, List<GeoCoordinate> points, int color, float width) {
        if (points.size() < 2) return;
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = map.projectToPixel(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
