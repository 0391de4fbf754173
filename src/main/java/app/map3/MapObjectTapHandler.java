/*
 * Handles taps on map objects by matching the tapped placemark's position against the controller's
 * stop marks. stopMarks and stopPoints are used as parallel lists. For each mark near the tap, the
 * Address2 at the same index is fetched. Its coordinates are copied into a new Location, which is
 * passed with the index and the address to the event listener. For example, a tap 10 m from mark 2
 * calls onRouteEvent with that location, 2 and stopPoints.get(2). The tap is always reported as
 * consumed.
 */
package app.map3;

import android.location.Location;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.map.PlacemarkMapObject;

import app.map2.MapProvider;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import app.util.GeoUtils;

import address.Address2;

final public class MapObjectTapHandler implements MapObjectTapListener {
    public final RouteMapController owner;

    @Override
    final public boolean onMapObjectTap(MapObject p0, Point p1) {
        RouteMapController controller = owner;
        Intrinsics.checkNotNullParameter(p0, "p0");
        Intrinsics.checkNotNullParameter(p1, "p1");
        Iterator iterator = controller.stopMarks.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            int nextIndex = index + 1;
            // The index starts at 0 and only grows, so this branch is reached only after int
            // overflow.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            PlacemarkMapObject mark = (PlacemarkMapObject) obj;
            // Taps on objects that are not placemarks match nothing but still return true.
            if (p0 instanceof PlacemarkMapObject) {
                Point location = mark.getGeometry();
                Intrinsics.checkNotNullExpressionValue(location, "mark.geometry");
                Point p0l = ((PlacemarkMapObject)p0).getGeometry();
                Intrinsics.checkNotNullExpressionValue(p0l, "p0 as PlacemarkMapObject).geometry");
                // Every stop mark within 15 m of the tapped placemark is reported.
                double distance = GeoUtils.distanceMeters(location, p0l);
                if (distance < 15.0) {
                    // stopPoints must have an entry at every index that a matching mark can have.
                    Address2 addressItem = controller.stopPoints.get(index);
                    MapProvider.MapEventListener2 listener = controller.eventListener;
                    Location event = new Location("local");
                    event.setLatitude(addressItem.coordinates.getLatitude());
                    event.setLongitude(addressItem.coordinates.getLongitude());

                    listener.onRouteEvent(event, index, addressItem);
                }
            }
            index = nextIndex;
        }
        return true;
    }

    public MapObjectTapHandler(RouteMapController controller) {
        this.owner = controller;
    }
}
