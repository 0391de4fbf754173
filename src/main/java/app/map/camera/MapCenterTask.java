/*
 * Carries a controller and a coordinate into a Runnable whose action code either reapplies the
 * camera view or reports the coordinate as a location. Action 0 is the delayed second pass
 * scheduled by MapCameraTask's centering. Any other code turns the coordinate into a Location and
 * hands it to the controller's map event listener.
 */
package app.map.camera;

import android.location.Location;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.Map;

import app.map2.MapProvider;

import kotlin.jvm.internal.Intrinsics;

public final class MapCenterTask implements Runnable {

    public final int action;

    public final HereRouteMapController owner;

    public final GeoCoordinate coordinate;

    public MapCenterTask(HereRouteMapController hereRouteMapController, GeoCoordinate geoCoordinate, int i) {
        this.action = i;
        this.owner = hereRouteMapController;
        this.coordinate = geoCoordinate;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                restoreCamera(this.owner, this.coordinate);
                return;
            default:
                publishLocation(this.owner, this.coordinate);
                return;
        }
    }

    /**
     * Sets the center without animation, the bearing of whatever currentLocation holds now, and
     * zoom 16. If a map is present and currentLocation is null, it throws instead of skipping the
     * orientation.
     */
    public static void restoreCamera(HereRouteMapController controller, GeoCoordinate geoCoordinate) {
        Intrinsics.checkNotNullParameter(geoCoordinate, "$geoCoordinate");
        Map map = controller.hereMap;
        if (map != null) {
            map.setCenter(geoCoordinate, Map.Animation.NONE);
        }
        Map map2 = controller.hereMap;
        if (map2 != null) {
            Location location = controller.currentLocation;
            if (location != null) {
                map2.setOrientation(location.getBearing());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("currentLocation");
                throw null;
            }
        }
        Map map3 = controller.hereMap;
        if (map3 != null) {
            map3.setZoomLevel(16.0d);
        }
    }

    public static void publishLocation(HereRouteMapController controller, GeoCoordinate geoCoordinate) {
        double latitude;
        double longitude;
        MapProvider.MapEventListener2 mapEventListener2 = controller.mapEventListener;
        Location location = new Location("local");
        // A null coordinate yields a location at latitude 0.0 and longitude 0.0, so the listener
        // always receives a non-null Location tagged with provider "local".
        if (geoCoordinate != null) {
            latitude = geoCoordinate.getLatitude();
        } else {
            latitude = 0.0d;
        }
        location.setLatitude(latitude);
        if (geoCoordinate != null) {
            longitude = geoCoordinate.getLongitude();
        } else {
            longitude = 0.0d;
        }
        location.setLongitude(longitude);
        mapEventListener2.onLocation(location);
    }
}
