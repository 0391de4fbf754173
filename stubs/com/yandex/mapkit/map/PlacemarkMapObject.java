/* Stand-in for Yandex MapKit (com.yandex.mapkit): a placemark: a point with an icon and a direction. */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

public class PlacemarkMapObject extends MapObject {
    private Point geometry;
    private float direction;
    private ImageProvider icon;

    PlacemarkMapObject(Point geometry, ImageProvider icon) {
        this.geometry = geometry;
        this.icon = icon;
    }

    public Point getGeometry() { return geometry; }
    public void setGeometry(Point geometry) { this.geometry = geometry; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public void setIcon(ImageProvider icon) { this.icon = icon; }
    public ImageProvider getIcon() { return icon; }

    @Override
    void accept(MapObjectVisitor visitor) { visitor.onPlacemarkVisited(this); }
}
