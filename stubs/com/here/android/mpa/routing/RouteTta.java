/* Stand-in for the HERE SDK (com.here.android.mpa): the travel time of a route. */
package com.here.android.mpa.routing;

public class RouteTta {
    private final int duration;

    RouteTta(int duration) { this.duration = duration; }

    /** Seconds. */
    public int getDuration() { return duration; }
}
