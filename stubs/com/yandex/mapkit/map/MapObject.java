/* Stand-in for Yandex MapKit (com.yandex.mapkit): base of map objects: visibility and tap listeners. */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public abstract class MapObject {
    private boolean visible = true;
    private final List<MapObjectTapListener> tapListeners = new ArrayList<>();
    MapObjectCollection parent;

    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }

    public void addTapListener(MapObjectTapListener listener) { tapListeners.add(listener); }
    public void removeTapListener(MapObjectTapListener listener) { tapListeners.remove(listener); }

    /** Returns whether a listener consumed the tap. */
    boolean tap(Point point) {
        for (MapObjectTapListener l : new ArrayList<>(tapListeners)) {
            if (l.onMapObjectTap(this, point)) return true;
        }
        return false;
    }

    abstract void accept(MapObjectVisitor visitor);
}
