/*
 * Runs deferred map-camera work against a HereRouteMapController, with the action code picking the
 * job. The jobs are centering the camera on the current location, replaying a stored route, or
 * telling the map event listener the map was dragged. Centering applies center, bearing and zoom
 * at once and again 500 ms later through MapCenterTask. It also sets the controller's
 * pendingUpdate flag, so later centering runs stay idle while that flag is set.
 */
package app.map.camera;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.Map;

import model.Track;

import kotlin.jvm.internal.Intrinsics;

public final class MapCameraTask implements Runnable {

    public final int action;

    public final HereRouteMapController owner;

    public MapCameraTask(HereRouteMapController controller, int i) {
        this.action = i;
        this.owner = controller;
    }

    @Override
    public final void run() {
        // Actions 2, 3, 4 and any other value all report onMapDragged(true); only 0 and 1 do
        // distinct work.
        switch (this.action) {
            case 0:
                centerOnCurrentLocation(this.owner);
                return;
            case 1:
                restorePendingRoute(this.owner);
                return;
            case 2:
                this.owner.mapEventListener.onMapDragged(true);
                return;
            case 3:
                this.owner.mapEventListener.onMapDragged(true);
                return;
            case 4:
                this.owner.mapEventListener.onMapDragged(true);
                return;
            default:
                this.owner.mapEventListener.onMapDragged(true);
                return;
        }
    }

    /**
     * The restore callback fires even when there is no pending route; only a non-null pendingRoute
     * is redrawn, recentred according to pendingRecenter.
     */
    public static void restorePendingRoute(HereRouteMapController controller) {
        controller.mapEventListener.onRouteRestore();
        Track track = controller.pendingRoute;
        if (track != null) {
            controller.updateRoute(controller, track, null, controller.pendingRecenter, false);
        }
    }

    public static void centerOnCurrentLocation(HereRouteMapController controller) {
        double latitude;
        double longitude;
        // Nothing happens while an earlier centering is pending, before a location has arrived, or
        // while the map view is missing or not shown.
        if (!controller.pendingUpdate && controller.currentLocation != null) {
            ViewGroup viewGroup = controller.getMapView();
            boolean shown = false;
            if (viewGroup != null && viewGroup.isShown()) {
                shown = true;
            }
            if (shown) {
                controller.cameraCentered = true;
                // currentLocation is read again on each use, and a null at any of these reads ends
                // in the uninitialized-property exception rather than a skipped step.
                Location location = controller.currentLocation;
                if (location == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                    throw null;
                }
                latitude = location.getLatitude();
                Location location2 = controller.currentLocation;
                if (location2 != null) {
                    longitude = location2.getLongitude();
                    GeoCoordinate geoCoordinate = new GeoCoordinate(latitude, longitude);
                    Map map = controller.hereMap;
                    // Each hereMap call is guarded separately, so with no map the location is
                    // still read and the delayed task is still scheduled.
                    if (map != null) {
                        map.setCenter(geoCoordinate, Map.Animation.NONE);
                    }
                    Map map2 = controller.hereMap;
                    if (map2 != null) {
                        Location location3 = controller.currentLocation;
                        if (location3 != null) {
                            map2.setOrientation(location3.getBearing());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                            throw null;
                        }
                    }
                    Map map3 = controller.hereMap;
                    if (map3 != null) {
                        map3.setZoomLevel(16.0d);
                    }
                    Looper mainLooper = Looper.getMainLooper();
                    // The same center, bearing and zoom are reapplied 500 ms later on the main
                    // looper by MapCenterTask action 0, with the bearing read afresh at that time.
                    new Handler(mainLooper).postDelayed(new MapCenterTask(controller, geoCoordinate, 0), 500L);
                    controller.pendingUpdate = true;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                throw null;
            }
        }
    }
}
