/* Stand-in for Yandex MapKit (com.yandex.mapkit): a circle object (the code never makes one). */
package com.yandex.mapkit.map;

public abstract class CircleMapObject extends MapObject {
}
