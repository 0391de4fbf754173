/* Stand-in for the HERE SDK (com.here.android.mpa): the road a matched position lies on. */
package com.here.android.mpa.common;

public class RoadElement {
    private final float speedLimit;
    private final String roadName;

    public RoadElement(String roadName, float speedLimit) {
        this.roadName = roadName;
        this.speedLimit = speedLimit;
    }

    /** Metres per second. */
    public float getSpeedLimit() { return speedLimit; }
    public String getRoadName() { return roadName; }
}
