/*
 * When the map finishes loading, centers the Yandex map camera on the controller's current
 * location, unless a route has already been requested or no location is known. It sets zoomReady,
 * then moves the camera at zoom 15 with the location's bearing and zero tilt. It then calls
 * onCameraCentered, clears lastUpdateTime, redraws the location marker and sets pendingUpdate.
 * Setting pendingUpdate makes MapRunnable mode 0 skip its own centering afterwards.
 */
package app.map3;

import android.location.Location;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapLoadStatistics;
import com.yandex.mapkit.map.MapLoadedListener;

import kotlin.jvm.internal.Intrinsics;

final public class MapLoadedHandler implements MapLoadedListener {
    public final RouteMapController owner;

    @Override
    final public void onMapLoaded(MapLoadStatistics stats) {
        RouteMapController controller = owner;
        Intrinsics.checkNotNullParameter(stats, "it");
        if (controller.routeRequested) {
            return;
        }
        if (controller.currentLocation == null){
            return;
        }
        controller.zoomReady = true;
        Location location = controller.currentLocation;
        // The early return above means these else branches run only if currentLocation becomes
        // null between the repeated reads.
        if (location != null) {
            double latitude = location.getLatitude();
            location = controller.currentLocation;
            if (location != null) {
                double longitude = location.getLongitude();
                Point target = new Point(latitude, longitude);
                Map map = controller.getMapView().getMap();
                location = controller.currentLocation;
                if (location != null) {
                    CameraPosition position = new CameraPosition(target, 15.0F, location.getBearing(), 0.0F);
                    Animation.Type animationType = Animation.Type.LINEAR;
                    // A zero-duration animation makes the camera jump immediately instead of
                    // panning.
                    map.move(position, new Animation(animationType, 0.0F), (Map.CameraCallback)null);
                    controller.onCameraCentered();
                    controller.lastUpdateTime = null;
                    location = controller.currentLocation;
                    if (location != null) {
                        controller.updateLocationMarker(location);
                        controller.pendingUpdate = true;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
            throw null;
        }
    }

    public MapLoadedHandler(RouteMapController controller) {
        this.owner = controller;
    }
}
