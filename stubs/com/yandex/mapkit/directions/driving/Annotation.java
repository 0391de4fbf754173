/* Stand-in for Yandex MapKit (com.yandex.mapkit): what to do at the start of a section. */
package com.yandex.mapkit.directions.driving;

public class Annotation {
    private final Action action;
    private final String toponym;

    public Annotation(Action action, String toponym) {
        this.action = action;
        this.toponym = toponym;
    }

    public Action getAction() { return action; }
    public String getToponym() { return toponym; }
}
