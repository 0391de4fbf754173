/* Stand-in for Yandex MapKit (com.yandex.mapkit): a calculated driving route. */
package com.yandex.mapkit.directions.driving;

import com.yandex.mapkit.RequestPoint;
import com.yandex.mapkit.geometry.Polyline;

import java.util.List;

public class DrivingRoute {
    private final Polyline geometry;
    private final List<DrivingSection> sections;
    private final List<JamSegment> jamSegments;
    private final DrivingRouteMetadata metadata;
    private final List<RequestPoint> requestPoints;

    public DrivingRoute(Polyline geometry, List<DrivingSection> sections, List<JamSegment> jamSegments,
                        DrivingRouteMetadata metadata, List<RequestPoint> requestPoints) {
        this.geometry = geometry;
        this.sections = sections;
        this.jamSegments = jamSegments;
        this.metadata = metadata;
        this.requestPoints = requestPoints;
    }

    public Polyline getGeometry() { return geometry; }
    public List<DrivingSection> getSections() { return sections; }
    public List<JamSegment> getJamSegments() { return jamSegments; }
    public DrivingRouteMetadata getMetadata() { return metadata; }
    public List<RequestPoint> getRequestPoints() { return requestPoints; }
}
