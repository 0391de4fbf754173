/* Stand-in for the HERE SDK (com.here.android.mpa): a WGS84 coordinate with great-circle distance. */
package com.here.android.mpa.common;

public class GeoCoordinate {
    private double latitude;
    private double longitude;
    private double altitude;

    public GeoCoordinate(double latitude, double longitude) {
        this(latitude, longitude, 0.0);
    }

    /**
     * This stub stores any latitude and longitude as given, with no range check, unlike the HERE
     * SDK, which throws IllegalArgumentException for a latitude or longitude that is out of range.
     */
    public GeoCoordinate(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getAltitude() { return altitude; }

    /** Haversine distance in metres. */
    public double distanceTo(GeoCoordinate other) {
        double r = 6371000.0;
        double p1 = Math.toRadians(latitude), p2 = Math.toRadians(other.latitude);
        double dp = p2 - p1, dl = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Initial bearing towards other, degrees clockwise from north in [0, 360). */
    public double headingTo(GeoCoordinate other) {
        double p1 = Math.toRadians(latitude), p2 = Math.toRadians(other.latitude);
        double dl = Math.toRadians(other.longitude - longitude);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
