/* Stand-in for Yandex MapKit (com.yandex.mapkit): a polygon object (the code never makes one). */
package com.yandex.mapkit.map;

public abstract class PolygonMapObject extends MapObject {
}
