/* Stand-in for Yandex MapKit (com.yandex.mapkit): metadata of a route. */
package com.yandex.mapkit.directions.driving;

public class DrivingRouteMetadata {
    private final Weight weight;

    public DrivingRouteMetadata(Weight weight) { this.weight = weight; }

    public Weight getWeight() { return weight; }
}
