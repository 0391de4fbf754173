/* Stand-in for Yandex MapKit (com.yandex.mapkit): a position on a polyline: segment index and the fraction along that segment. */
package com.yandex.mapkit.geometry;

public class PolylinePosition {
    private final int segmentIndex;
    private final double segmentPosition;

    public PolylinePosition(int segmentIndex, double segmentPosition) {
        this.segmentIndex = segmentIndex;
        this.segmentPosition = segmentPosition;
    }

    public int getSegmentIndex() { return segmentIndex; }
    public double getSegmentPosition() { return segmentPosition; }
}
