/* Stand-in for Yandex MapKit (com.yandex.mapkit): a clustered placemark collection (the code never makes one). */
package com.yandex.mapkit.map;

public abstract class ClusterizedPlacemarkCollection extends MapObject {
}
