/* Stand-in for the HERE SDK (com.here.android.mpa): a marker at a coordinate, with an optional icon. */
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;

public class MapMarker extends MapObject {
    private GeoCoordinate coordinate;
    private Image icon;

    public MapMarker(GeoCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public MapMarker(GeoCoordinate coordinate, Image icon) {
        this.coordinate = coordinate;
        this.icon = icon;
    }

    public GeoCoordinate getCoordinate() { return coordinate; }

    public MapMarker setIcon(Image icon) {
        this.icon = icon;
        return this;
    }

    public Image getIcon() { return icon; }
}
