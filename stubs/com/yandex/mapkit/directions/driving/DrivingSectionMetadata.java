/* Stand-in for Yandex MapKit (com.yandex.mapkit): metadata of a route section. */
package com.yandex.mapkit.directions.driving;

public class DrivingSectionMetadata {
    private final Annotation annotation;
    private final Weight weight;

    public DrivingSectionMetadata(Annotation annotation, Weight weight) {
        this.annotation = annotation;
        this.weight = weight;
    }

    public Annotation getAnnotation() { return annotation; }
    public Weight getWeight() { return weight; }
}
