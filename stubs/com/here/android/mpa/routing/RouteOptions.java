/* Stand-in for the HERE SDK (com.here.android.mpa): what a route calculation should consider. The
 * stand-in router uses the route count and whether highways are allowed (their higher speed). */
package com.here.android.mpa.routing;

import java.util.Locale;

public class RouteOptions {
    public enum TransportMode { CAR, PEDESTRIAN, TRUCK }

    public enum Type { FASTEST, SHORTEST, BALANCED }

    /**
     * Transport mode, route type, tolls, ferries, dirt roads, shuttle trains and locale are only
     * stored: this stub has no getters for them, unlike the HERE SDK.
     */
    private TransportMode transportMode = TransportMode.CAR;
    private Type routeType = Type.FASTEST;
    private int routeCount = 1;
    private boolean highwaysAllowed = true;
    private boolean tollRoadsAllowed = true;
    private boolean ferriesAllowed = true;
    private boolean dirtRoadsAllowed = true;
    private boolean carShuttleTrainsAllowed = true;
    private Locale locale = Locale.getDefault();

    public RouteOptions setTransportMode(TransportMode mode) { transportMode = mode; return this; }
    public RouteOptions setRouteType(Type type) { routeType = type; return this; }
    public RouteOptions setRouteCount(int count) { routeCount = count; return this; }
    public int getRouteCount() { return routeCount; }
    public RouteOptions setHighwaysAllowed(boolean allowed) { highwaysAllowed = allowed; return this; }
    public boolean areHighwaysAllowed() { return highwaysAllowed; }
    public RouteOptions setTollRoadsAllowed(boolean allowed) { tollRoadsAllowed = allowed; return this; }
    public RouteOptions setFerriesAllowed(boolean allowed) { ferriesAllowed = allowed; return this; }
    public RouteOptions setDirtRoadsAllowed(boolean allowed) { dirtRoadsAllowed = allowed; return this; }
    public RouteOptions setCarShuttleTrainsAllowed(boolean allowed) { carShuttleTrainsAllowed = allowed; return this; }
    public RouteOptions setLocale(Locale locale) { this.locale = locale; return this; }
}
