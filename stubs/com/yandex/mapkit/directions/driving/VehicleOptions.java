/* Stand-in for Yandex MapKit (com.yandex.mapkit): the vehicle a route is made for. */
package com.yandex.mapkit.directions.driving;

public class VehicleOptions {
}
