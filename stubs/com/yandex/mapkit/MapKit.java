/* Stand-in for Yandex MapKit (com.yandex.mapkit): the MapKit instance; it has no services to start or stop here. */
package com.yandex.mapkit;

public class MapKit {
    public void onStart() { }

    public void onStop() { }
}
