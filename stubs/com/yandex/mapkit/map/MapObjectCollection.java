/* Stand-in for Yandex MapKit (com.yandex.mapkit): a collection of map objects, nestable. Traversal works on a copy, so visitors may remove
 * objects while they visit. */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

public class MapObjectCollection extends MapObject {
    private final List<MapObject> objects = new ArrayList<>();
    private final Map map;

    MapObjectCollection(Map map) { this.map = map; }

    private <T extends MapObject> T add(T object) {
        object.parent = this;
        objects.add(object);
        map.changed();
        return object;
    }

    public PolylineMapObject addPolyline(Polyline polyline) { return add(new PolylineMapObject(polyline)); }
    public PlacemarkMapObject addPlacemark(Point point) { return add(new PlacemarkMapObject(point, null)); }
    public PlacemarkMapObject addPlacemark(Point point, ImageProvider image) { return add(new PlacemarkMapObject(point, image)); }
    public MapObjectCollection addCollection() { return add(new MapObjectCollection(map)); }

    public void remove(MapObject object) {
        // the SDK removes an object from whichever collection below holds it
        if (!objects.remove(object)) {
            for (MapObject o : objects) if (o instanceof MapObjectCollection) ((MapObjectCollection) o).remove(object);
        }
        map.changed();
    }

    public void clear() { objects.clear(); map.changed(); }

    public void traverse(MapObjectVisitor visitor) {
        for (MapObject o : new ArrayList<>(objects)) o.accept(visitor);
    }

    /** Every object below this collection, depth first, in drawing order. */
    public List<MapObject> flatten() {
        List<MapObject> out = new ArrayList<>();
        for (MapObject o : objects) {
            if (o instanceof MapObjectCollection) out.addAll(((MapObjectCollection) o).flatten()); else out.add(o);
        }
        return out;
    }

    @Override
    void accept(MapObjectVisitor visitor) {
        if (visitor.onCollectionVisitStart(this)) traverse(visitor);
        visitor.onCollectionVisitEnd(this);
    }
}
