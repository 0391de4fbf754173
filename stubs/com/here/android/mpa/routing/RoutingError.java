/* Stand-in for the HERE SDK (com.here.android.mpa): outcome of a route calculation. */
package com.here.android.mpa.routing;

public enum RoutingError { NONE, UNKNOWN, INVALID_PARAMETERS, NO_START_POINT, NO_END_POINT, GRAPH_DISCONNECTED }
