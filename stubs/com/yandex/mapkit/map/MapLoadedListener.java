/* Stand-in for Yandex MapKit (com.yandex.mapkit): called once the map is loaded. */
package com.yandex.mapkit.map;

public interface MapLoadedListener {
    void onMapLoaded(MapLoadStatistics statistics);
}
