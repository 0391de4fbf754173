/*
 * Task posted for a RouteMapController, with two behaviours chosen by mode. Mode 0 centers the
 * camera once. It returns early if pendingUpdate is already set, if no location is known, or if
 * the map view is not shown. Otherwise it sets zoomReady and moves the camera immediately to the
 * current location at zoom 15, using the location's bearing. It then updates the location marker
 * and sets pendingUpdate, so later runs do nothing. Any other mode tells the event listener that
 * the map has loaded and redraws any stored route, honouring followLocation.
 */
package app.map3;

import android.location.Location;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;

import java.util.List;

import model.Track;

import kotlin.jvm.internal.Intrinsics;

final public class MapRunnable implements Runnable {
    public final int mode;
    public final RouteMapController owner;

    @Override
    final public void run() {
        switch(this.mode) {
            case 0:
                RouteMapController controller = owner;
                // MapLoadedHandler also sets pendingUpdate, so this task is skipped after the load
                // handler has centered the camera.
                if (controller.pendingUpdate || controller.currentLocation == null || !controller.getMapView().isShown()) {
                    return;
                }
                controller.zoomReady = true;
                Location location = controller.currentLocation;
                if (location != null) {
                    double latitude = location.getLatitude();
                    location = controller.currentLocation;
                    if (location != null) {
                        double longitude = location.getLongitude();
                        Point target = new Point(latitude, longitude);
                        Map map = controller.getMapView().getMap();
                        location = controller.currentLocation;
                        if (location != null) {
                            // Unlike MapLoadedHandler, this path neither calls onCameraCentered
                            // nor clears lastUpdateTime.
                            CameraPosition position = new CameraPosition(target, 15.0F, location.getBearing(), 0.0F);
                            Animation.Type animationType = Animation.Type.LINEAR;
                            map.move(position, new Animation(animationType, 0.0F),  (Map.CameraCallback)null);
                            location = controller.currentLocation;
                            if (location != null) {
                                controller.updateLocationMarker(location);
                                controller.pendingUpdate = true;
                                return;
                            }

                            Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                            throw null;
                        }

                        Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                        throw null;
                    }

                    Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                    throw null;
                }

                Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                throw null;
            default:
                controller = owner;
                controller.eventListener.onMapLoaded();
                Track route = controller.currentRoute;
                // Without a stored route, only the load notification happens.
                if (route != null) {
                    controller.drawRoute(route, controller.followLocation, false);
                }

        }
    }

    public MapRunnable(RouteMapController controller, int mode) {
        this.mode = mode;
        this.owner = controller;
    }
}
