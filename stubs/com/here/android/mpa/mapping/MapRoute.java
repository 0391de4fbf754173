/* Stand-in for the HERE SDK (com.here.android.mpa): a calculated route shown on the map. */
package com.here.android.mpa.mapping;

import com.here.android.mpa.routing.Route;

public class MapRoute extends MapObject {
    private final Route route;
    private int color = 0xFF3F51B5;
    private int traveledColor = 0xFF9E9E9E;

    public MapRoute(Route route) { this.route = route; }

    public Route getRoute() { return route; }
    public MapRoute setColor(int color) { this.color = color; return this; }
    public int getColor() { return color; }
    public MapRoute setTraveledColor(int color) { traveledColor = color; return this; }
    public int getTraveledColor() { return traveledColor; }
}
