/* Stand-in for the HERE SDK (com.here.android.mpa): a position fix with speed and heading. */
package com.here.android.mpa.common;

public class GeoPosition {
    private final GeoCoordinate coordinate;
    private final double speed;
    private final double heading;
    private final float accuracy;

    public GeoPosition(GeoCoordinate coordinate, double speed, double heading, float accuracy) {
        this.coordinate = coordinate;
        this.speed = speed;
        this.heading = heading;
        this.accuracy = accuracy;
    }

    public GeoCoordinate getCoordinate() { return coordinate; }
    /** Metres per second. */
    public double getSpeed() { return speed; }
    /** Degrees clockwise from north. */
    public double getHeading() { return heading; }
    public float getLatitudeAccuracy() { return accuracy; }
    public float getLongitudeAccuracy() { return accuracy; }
}
