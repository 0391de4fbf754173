/* Stand-in for Yandex MapKit (com.yandex.mapkit): statistics of a map load (none are kept here). */
package com.yandex.mapkit.map;

public class MapLoadStatistics {
}
