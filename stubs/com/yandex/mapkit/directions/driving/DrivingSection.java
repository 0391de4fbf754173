/* Stand-in for Yandex MapKit (com.yandex.mapkit): one section of a route, from one maneuver to the next. */
package com.yandex.mapkit.directions.driving;

import com.yandex.mapkit.geometry.Subpolyline;

public class DrivingSection {
    private final DrivingSectionMetadata metadata;
    private final Subpolyline geometry;

    public DrivingSection(DrivingSectionMetadata metadata, Subpolyline geometry) {
        this.metadata = metadata;
        this.geometry = geometry;
    }

    public DrivingSectionMetadata getMetadata() { return metadata; }
    public Subpolyline getGeometry() { return geometry; }
}
