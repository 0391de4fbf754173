/* Stand-in for Yandex MapKit (com.yandex.mapkit): the traffic on a piece of a route. */
package com.yandex.mapkit.directions.driving;

public enum JamType { UNKNOWN, BLOCKED, FREE, LIGHT, HARD, VERY_HARD }
