/* Stand-in for Yandex MapKit (com.yandex.mapkit): a point of a route request. */
package com.yandex.mapkit;

import com.yandex.mapkit.geometry.Point;

public class RequestPoint {
    private final Point point;
    private final RequestPointType type;
    private final String pointContext;

    public RequestPoint(Point point, RequestPointType type, String pointContext) {
        this.point = point;
        this.type = type;
        this.pointContext = pointContext;
    }

    public Point getPoint() { return point; }
    public RequestPointType getType() { return type; }
}
