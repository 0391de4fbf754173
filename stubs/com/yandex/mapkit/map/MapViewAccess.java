/* Stand-in for Yandex MapKit (com.yandex.mapkit): lets the map view reach package-private parts of the map model. */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public final class MapViewAccess {
    private MapViewAccess() { }

    public static boolean tap(MapObject object, Point point) { return object.tap(point); }

    public static List<InputListener> inputListeners(Map map) { return new ArrayList<>(map.inputListeners); }

    public static void moveByGesture(Map map, CameraPosition position) { map.move(position, null, null, CameraUpdateReason.GESTURES); }
}
