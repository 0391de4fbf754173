/* Stand-in for Yandex MapKit (com.yandex.mapkit): a plain view that shows a Map. It draws the
 * polylines (per-segment colours included) and the visible placemarks, and turns taps into
 * placemark taps (or map taps), long presses into long taps and drags into camera moves made by
 * gestures. */
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.InputListener;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapViewAccess;
import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.PolylineMapObject;

import java.util.List;

public class MapView extends FrameLayout {
    private final MapWindow mapWindow = new MapWindow(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        // Only taps, long presses and one-finger drags are handled; the pinch zoom, rotation and
        // tilt gestures of MapKit's view do nothing here.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Map map = getMap();
                Point point = map.screenToWorld(new ScreenPoint(e.getX(), e.getY()));
                List<MapObject> objects = map.getMapObjects().flatten();
                // Placemarks are hit within a fixed 24 dp radius of their point, not by the shape
                // of the drawn icon as in MapKit.
                float radius = 24 * getResources().getDisplayMetrics().density;
                for (int i = objects.size() - 1; i >= 0; i--) {
                    if (!(objects.get(i) instanceof PlacemarkMapObject) || !objects.get(i).isVisible()) continue;
                    ScreenPoint s = map.worldToScreen(((PlacemarkMapObject) objects.get(i)).getGeometry());
                    if (Math.hypot(s.getX() - e.getX(), s.getY() - e.getY()) <= radius && MapViewAccess.tap(objects.get(i), point)) return true;
                }
                for (InputListener l : MapViewAccess.inputListeners(map)) l.onMapTap(map, point);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Map map = getMap();
                Point point = map.screenToWorld(new ScreenPoint(e.getX(), e.getY()));
                for (InputListener l : MapViewAccess.inputListeners(map)) l.onMapLongTap(map, point);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                Map map = getMap();
                CameraPosition c = map.getCameraPosition();
                Point target = map.screenToWorld(new ScreenPoint(getWidth() / 2f + dx, getHeight() / 2f + dy));
                MapViewAccess.moveByGesture(map, new CameraPosition(target, c.getZoom(), c.getAzimuth(), c.getTilt()));
                return true;
            }
        });
    }

    public Map getMap() { return mapWindow.getMap(); }

    public MapWindow getMapWindow() { return mapWindow; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Map map = getMap();
        // Only a flat background colour is drawn, with no tiles, roads or labels, unlike MapKit's
        // view, which renders the map itself.
        canvas.drawColor(map.isNightModeEnabled() ? Color.rgb(0x1B, 0x26, 0x36) : Color.rgb(0xE8, 0xE4, 0xD8));
        List<MapObject> objects = map.getMapObjects().flatten();
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        for (MapObject o : objects) {
            if (!(o instanceof PolylineMapObject) || !o.isVisible()) continue;
            PolylineMapObject line = (PolylineMapObject) o;
            List<Point> points = line.getGeometry().getPoints();
            // The outline colour and width set on a line are never drawn here, unlike MapKit.
            paint.setStrokeWidth(Math.max(line.getStrokeWidth(), 3 * density));
            for (int i = 1; i < points.size(); i++) {
                ScreenPoint a = map.worldToScreen(points.get(i - 1)), b = map.worldToScreen(points.get(i));
                paint.setColor(line.colorOfSegment(i - 1));
                canvas.drawLine(a.getX(), a.getY(), b.getX(), b.getY(), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (MapObject o : objects) {
            if (!(o instanceof PlacemarkMapObject) || !o.isVisible()) continue;
            PlacemarkMapObject mark = (PlacemarkMapObject) o;
            ScreenPoint s = map.worldToScreen(mark.getGeometry());
            Bitmap icon = mark.getIcon() == null ? null : mark.getIcon().getImage();
            if (icon != null && !icon.isRecycled()) {
                canvas.save();
                canvas.rotate(mark.getDirection(), s.getX(), s.getY());
                canvas.drawBitmap(icon, s.getX() - icon.getWidth() / 2f, s.getY() - icon.getHeight() / 2f, paint);
                canvas.restore();
            } else {
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(s.getX(), s.getY(), 8 * density, paint);
            }
        }
    }
}
