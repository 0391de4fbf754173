/* Stand-in for Yandex MapKit (com.yandex.mapkit): a rectangle of the map window in pixels. */
package com.yandex.mapkit;

public class ScreenRect {
    private final ScreenPoint topLeft;
    private final ScreenPoint bottomRight;

    public ScreenRect(ScreenPoint topLeft, ScreenPoint bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public ScreenPoint getTopLeft() { return topLeft; }
    public ScreenPoint getBottomRight() { return bottomRight; }
}
