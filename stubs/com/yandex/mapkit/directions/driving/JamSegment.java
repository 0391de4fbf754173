/* Stand-in for Yandex MapKit (com.yandex.mapkit): the traffic on one segment of a route geometry. */
package com.yandex.mapkit.directions.driving;

public class JamSegment {
    private final JamType jamType;
    private final double speed;

    public JamSegment(JamType jamType, double speed) {
        this.jamType = jamType;
        this.speed = speed;
    }

    public JamType getJamType() { return jamType; }
    /** Metres per second. */
    public double getSpeed() { return speed; }
}
