/* Stand-in for Yandex MapKit (com.yandex.mapkit): time and distance of a route or section. */
package com.yandex.mapkit.directions.driving;

import com.yandex.mapkit.LocalizedValue;

public class Weight {
    private final LocalizedValue time;
    private final LocalizedValue distance;

    public Weight(LocalizedValue time, LocalizedValue distance) {
        this.time = time;
        this.distance = distance;
    }

    /** Seconds. */
    public LocalizedValue getTime() { return time; }
    public LocalizedValue getTimeWithTraffic() { return time; }
    /** Metres. */
    public LocalizedValue getDistance() { return distance; }
}
