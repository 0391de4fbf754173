/* Stand-in for Yandex MapKit (com.yandex.mapkit): taps on the map that hit no object. */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public interface InputListener {
    void onMapTap(Map map, Point point);

    void onMapLongTap(Map map, Point point);
}
