/* Stand-in for Yandex MapKit (com.yandex.mapkit): options of a driving route request; the stand-in router uses the route count and whether
 * highways are avoided (their higher speed). */
package com.yandex.mapkit.directions.driving;

public class DrivingOptions {
    private Integer routesCount;
    private Boolean avoidTolls;
    private Boolean avoidHighways;

    public DrivingOptions setRoutesCount(Integer count) { routesCount = count; return this; }
    public Integer getRoutesCount() { return routesCount; }
    public DrivingOptions setAvoidTolls(Boolean avoid) { avoidTolls = avoid; return this; }
    public DrivingOptions setAvoidHighways(Boolean avoid) { avoidHighways = avoid; return this; }
    public Boolean getAvoidHighways() { return avoidHighways; }
}
