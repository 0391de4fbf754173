/*
 * A single OnEngineInitListener whose behaviour depends on which constructor was used. Kind 0
 * forwards the callback to another listener. Kind 1 switches a MapContainerView over to a
 * HereRouteMapController. Kind 2 wires the HERE map into a HereRouteMapController. The target
 * field holds the object for the chosen kind and is cast back in the callback. Kind 1 ignores the
 * error value, while kind 2 does its map setup only on success.
 */
package map.routing;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import app.map.camera.HereRouteMapController;
import app.map.camera.MapCameraTask;
import app.map2.MapContainerView;
import app.map2.MapProvider;

import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.AndroidXMapFragment;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapGesture;
import com.here.android.mpa.mapping.MapView;
import com.here.android.mpa.mapping.PositionIndicator;

public final class EngineInitListener implements OnEngineInitListener {

    /**
     * The MapContainerView, HereRouteMapController or OnEngineInitListener given to the
     * constructor, cast back according to kind.
     */
    public final Object target;
    public final int kind;

    public EngineInitListener(MapContainerView context) {
        this.kind = 1;
        this.target = context;
    }

    public EngineInitListener(HereRouteMapController context) {
        this.kind = 2;
        this.target = context;
    }

    public EngineInitListener(OnEngineInitListener completion) {
        this.kind = 0;
        this.target = completion;
    }

    @Override
    public final void onEngineInitializationCompleted(Error error) {
        switch (kind) {
            case 0:
                final OnEngineInitListener completion = (OnEngineInitListener) target;
                completion.onEngineInitializationCompleted(error);
                return;
            case 1:
                final MapContainerView container = (MapContainerView) target;
                final MapProvider mapProvider = container.mapProvider;
                if (mapProvider == null) {
                    throw new NullPointerException();
                } else {
                    // When the provider is already a HereRouteMapController, nothing happens, so a
                    // repeated callback never replaces it.
                    if (!(mapProvider instanceof HereRouteMapController)) {
                        // Any other provider is replaced. The last known location, if there is
                        // one, is passed into the new controller with its bearing before the saved
                        // map state is restored.
                        final HereRouteMapController mapProvider2 = new HereRouteMapController(container.getContext(), container);
                        container.mapProvider = mapProvider2;
                        final Location lastLocation = container.lastLocation;
                        if (lastLocation != null) {
                            mapProvider2.updateLocation(lastLocation, true, lastLocation.getBearing());
                        }
                        container.restoreMapState();
                        // The provider is read again after restoreMapState and resumed; if it is
                        // null at that point, the method throws NullPointerException.
                        final MapProvider mapProvider3 = container.mapProvider;
                        if (mapProvider3 != null) {
                            mapProvider3.onResume();
                            return;
                        }
                        throw new NullPointerException();
                    } else {
                        return;
                    }
                }
            default:
                HereRouteMapController hereRouteMapController = (HereRouteMapController) target;
                // Map setup runs only when the engine reports Error.NONE. Any other error skips
                // straight to the camera task and the positioning start below.
                if (error == OnEngineInitListener.Error.NONE) {
                    final AndroidXMapFragment mapFragment = hereRouteMapController.mapFragment;
                    if (mapFragment == null) {
                        throw new NullPointerException();
                    }
                    // The fragment's Map is stored on the controller and also attached to the
                    // MapView held in hereMapView, when that view is present.
                    hereRouteMapController.hereMap = mapFragment.getMap();
                    // The map is there: the container drops its loading cover (as the Yandex controller reports it).
                    hereRouteMapController.mapEventListener.onMapLoaded();
                    final MapView mapView = hereRouteMapController.hereMapView;
                    if (mapView != null) {
                        mapView.setMap(hereRouteMapController.hereMap);
                    }
                    final MapView mapView2 = hereRouteMapController.hereMapView;
                    if (mapView2 != null) {
                        mapView2.setBackgroundColor(-16777216);
                    }
                    final Map hereMap = hereRouteMapController.hereMap;
                    if (hereMap != null) {
                        // The scheme is applied only if getMap returned a Map.
                        hereMap.setMapScheme("normal.night");
                    }
                    final AndroidXMapFragment mapFragment2 = hereRouteMapController.mapFragment;
                    if (mapFragment2 == null) {
                        throw new NullPointerException();
                    }
                    final MapGesture mapGesture = mapFragment2.getMapGesture();
                    if (mapGesture != null) {
                        // The same gestureListener is registered with priority 100 on the
                        // fragment's gestures and again on the MapView's gestures, so both sources
                        // feed it.
                        mapGesture.addOnGestureListener(hereRouteMapController.gestureListener, 100, true);
                    }
                    final MapView mapView3 = hereRouteMapController.hereMapView;
                    if (mapView3 != null) {
                        final MapGesture mapGesture2 = mapView3.getMapGesture();
                        if (mapGesture2 != null) {
                            mapGesture2.addOnGestureListener(hereRouteMapController.gestureListener, 100, true);
                        }
                    }
                    final MapView mapView4 = hereRouteMapController.hereMapView;
                    PositionIndicator positionIndicator = null;
                    PositionIndicator positionIndicator2;
                    // The position indicator is fetched from the MapView separately for each
                    // setting; with no MapView, all three indicator steps are skipped.
                    if (mapView4 != null) {
                        positionIndicator2 = mapView4.getPositionIndicator();
                    } else {
                        positionIndicator2 = null;
                    }
                    if (positionIndicator2 != null) {
                        positionIndicator2.setVisible(true);
                    }
                    final MapView mapView5 = hereRouteMapController.hereMapView;
                    if (mapView5 != null) {
                        positionIndicator = mapView5.getPositionIndicator();
                    }
                    if (positionIndicator != null) {
                        positionIndicator.setSmoothPositionChange(true);
                    }
                    final MapView mapView6 = hereRouteMapController.hereMapView;
                    if (mapView6 != null) {
                        final PositionIndicator positionIndicator3 = mapView6.getPositionIndicator();
                        if (positionIndicator3 != null) {
                            final Image image = new Image();
                            final Bitmap currentLocationIcon = hereRouteMapController.currentLocationIcon;
                            // A marker is set only if both the MapView and its indicator exist.
                            // currentLocationIcon must then be non-null, or a NullPointerException
                            // is thrown.
                            if (currentLocationIcon != null) {
                                image.setBitmap(currentLocationIcon);
                                positionIndicator3.setMarker(image);
                            } else {
                                throw new NullPointerException();
                            }
                        }
                    }
                }
                // This runs for every error value. After 200 ms a MapCameraTask for this
                // controller is posted to the main thread, and positioning starts using GPS and
                // network.
                new Handler(Looper.getMainLooper()).postDelayed(new MapCameraTask(hereRouteMapController, 1), 200L);
                PositioningManager.getInstance().start(PositioningManager.LocationMethod.GPS_NETWORK);
                return;
        }
    }
}
