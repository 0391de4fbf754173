/* Stand-in for Yandex MapKit (com.yandex.mapkit): the kind of a route request point. */
package com.yandex.mapkit;

public enum RequestPointType { WAYPOINT, VIAPOINT }
