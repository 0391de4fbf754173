/* Stand-in for the HERE SDK (com.here.android.mpa): a position matched to a road of the route. */
package com.here.android.mpa.common;

public class MatchedGeoPosition extends GeoPosition {
    private final RoadElement roadElement;

    public MatchedGeoPosition(GeoCoordinate coordinate, double speed, double heading, float accuracy, RoadElement roadElement) {
        super(coordinate, speed, heading, accuracy);
        this.roadElement = roadElement;
    }

    public RoadElement getRoadElement() { return roadElement; }
}
