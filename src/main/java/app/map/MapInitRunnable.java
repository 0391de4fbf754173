/*
 * Runnable posted for map fragment work: kind 0 opens the favorites panel through the view model,
 * and any other kind installs the map provider into the fragment's map container. Provider setup
 * picks a map type from the saved provider name and creates the matching controller only if the
 * container has no real provider yet. It then replays the container's last location onto the
 * controller and restores the saved map state. Every setup run ends by setting the fragment's map
 * interaction lock.
 */
package app.map;

import android.content.Context;
import android.location.Location;

import com.here.android.mpa.common.ApplicationContext;
import com.here.android.mpa.common.MapEngine;
import com.renrovel.drive.R;

import app.map.camera.HereRouteMapController;
import app.map.route.PanelAction;
import app.map2.EmptyMapProvider;
import app.map2.MapContainerView;
import app.map2.MapProvider;
import app.map3.RouteMapController;
import kotlin.jvm.internal.Intrinsics;
import map.routing.EngineInitListener;

public final class MapInitRunnable implements Runnable {
    public final int kind;
    public final MapFragment fragment;

    public MapInitRunnable(MapFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    private void showFavorites() {
        this.fragment.getMapViewModel().onEvent(PanelAction.ShowFavoritesAction.INSTANCE);
    }

    private void initMapProvider() {
        MapFragment mapFragment = this.fragment;
        int flags = MapFragment.DEFAULT_FLAGS;
        MapContainerView mapViewContainer = mapFragment.getMapViewContainer();
        String provider = mapFragment.getSettingsProvider().getMapProviderName();
        // Any provider other than Yandex falls back to HERE
        String type = Intrinsics.areEqual(provider, mapFragment.requireContext().getString(R.string.map_provider_here)) || !Intrinsics.areEqual(provider, mapFragment.requireContext().getString(R.string.map_provider_yandex)) ? "MapTypeHere" : "MapTypeYandex";
        MapProvider mapProvider = mapViewContainer.mapProvider;
        // A container that already holds a real controller keeps it, so running this again does
        // not rebuild the map.
        if(mapProvider == null || mapProvider instanceof EmptyMapProvider) {
            if(Intrinsics.areEqual("MapTypeHere", type)) {
                if(!MapEngine.isInitialized()) {
                    // On this path no controller is made here; engine initialization is started
                    // with an EngineInitListener that holds the container.
                    MapEngine.getInstance().init(new ApplicationContext(mapViewContainer.getContext()), new EngineInitListener(mapViewContainer));
                }
                else {
                    Context context = mapViewContainer.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    HereRouteMapController res = new HereRouteMapController(context, mapViewContainer);
                    // The provider is stored first, so the location replay and restoreMapState run
                    // with the new controller already set.
                    mapViewContainer.mapProvider = res;
                    Location lastLocation = mapViewContainer.lastLocation;
                    if(lastLocation != null) {
                        res.updateLocation(lastLocation, true, lastLocation.getBearing());
                    }

                    mapViewContainer.restoreMapState();
                }
            }
            else if(Intrinsics.areEqual("MapTypeYandex", type)) {
                Context context = mapViewContainer.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                RouteMapController res = new RouteMapController(context, mapViewContainer);
                mapViewContainer.mapProvider = res;
                Location lastLocation = mapViewContainer.lastLocation;
                if(lastLocation != null) {
                    res.updateLocation(lastLocation, true, lastLocation.getBearing());
                }

                mapViewContainer.restoreMapState();
            }
            else if(Intrinsics.areEqual(type, "Uninitialized")) {
                mapViewContainer.mapProvider = new EmptyMapProvider();
                mapViewContainer.restoreMapState();
            }
        }

        // Set on every run, including when an existing provider was kept or engine initialization
        // is still pending.
        mapFragment.isMapInteractionLocked = true;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                this.showFavorites();
                return;
            default:
                this.initMapProvider();
                return;
        }
    }
}
