/* Stand-in for Yandex MapKit (com.yandex.mapkit): a part of a route polyline, from one position to another. */
package com.yandex.mapkit.geometry;

public class Subpolyline {
    private final PolylinePosition begin;
    private final PolylinePosition end;

    public Subpolyline(PolylinePosition begin, PolylinePosition end) {
        this.begin = begin;
        this.end = end;
    }

    public PolylinePosition getBegin() { return begin; }
    public PolylinePosition getEnd() { return end; }
}
