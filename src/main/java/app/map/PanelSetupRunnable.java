/*
 * Runnable that updates the map fragment for a route event, with kind choosing the handler and
 * routeResult carrying the event. Kind 0 expects a MapEvent.RouteSelected and switches the screen
 * into travel mode. It marks the route, resizes and collapses the slide-up panels, and adds a
 * NavigationFragment and a NavigationProgressFragment into the external panel frames through child
 * fragment transactions. Any other kind expects a MapEvent.RouteHighlighted and redraws the map
 * for that route. Passing the other event subtype throws ClassCastException.
 */
package app.map;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrovel.drive.R;

import app.di.NavigationProgressFragment;
import app.map.route.MapEvent;
import app.map2.MapContainerView;
import app.map2.MapProvider;
import app.map2.NavigationState;
import app.navigation.NavigationFragment;
import panel.SlideUpPanel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import model.Track;

public final class PanelSetupRunnable implements Runnable {
    public final int kind;
    public final MapFragment fragment;
    public final MapEvent routeResult;

    public PanelSetupRunnable(MapFragment fragment, MapEvent mapEvent, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.routeResult = mapEvent;
    }

    private void showRoutePanels() {
        MapFragment mapFragment = this.fragment;
        MapEvent mapEvent = this.routeResult;
        MapContainerView mapViewContainer = mapFragment.getMapViewContainer();
        MapEvent.RouteSelected routeSelected = (MapEvent.RouteSelected)mapEvent;
        mapViewContainer.showMarker(routeSelected.getRoute(), null);
        mapFragment.getMapViewContainer().setNavigationState(NavigationState.TRAVEL);
        Track track = routeSelected.getRoute();
        SlideUpPanel slideUpPanel = mapFragment.slideUpPanelForGeocodingResult;
        if(slideUpPanel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("slideUpPanelForGeocodingResult");
            throw null;
        }

        // Sizes come from the system display metrics in density-independent units: at density 2.0,
        // this panel height becomes 240 px and the extra panel below becomes 400 px.
        slideUpPanel.setPanelHeight(((int)(120*Resources.getSystem().getDisplayMetrics().density)));
        FrameLayout panel = mapFragment.extraViewPanel;
        if(panel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("extraViewPanel");
            throw null;
        }

        panel.setLayoutParams(new SlideUpPanel.SlidingUpPanelLayoutParams(-1, ((int)(200*Resources.getSystem().getDisplayMetrics().density))));
        SlideUpPanel slideUpPanel1 = mapFragment.slideUpPanelForGeocodingResult;
        if(slideUpPanel1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("slideUpPanelForGeocodingResult");
            throw null;
        }

        slideUpPanel1.setPanelState(SlideUpPanel.PanelState.COLLAPSED);
        // The new NavigationFragment gets this fragment as its listener and the selected track as
        // its destination before it is added to map_external_panel_frame.
        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setListener(mapFragment);
        navigationFragment.setDestination(track);
        FragmentManager fragmentManager = mapFragment.getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.map_external_panel_frame, navigationFragment, Reflection.getOrCreateKotlinClass(NavigationFragment.class).getSimpleName());
        transaction.commit();
        SlideUpPanel panel1 = mapFragment.navigationSlideUpPanel;
        if(panel1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("slidePanelWithNavigationInstructions");
            throw null;
        }

        panel1.setPanelState(SlideUpPanel.PanelState.COLLAPSED);
        View view = mapFragment.getView();
        View view1 = view == null ? null : view.findViewById(R.id.map_external_panel_frame_top);
        if(view1 != null) {
            // Visibility 0 is View.VISIBLE, which reveals the top frame that later receives the
            // progress fragment.
            view1.setVisibility(View.VISIBLE);
        }

        View view2 = mapFragment.getView();
        // Both lookups go through getView, so a fragment without a view skips these steps instead
        // of throwing.
        ViewGroup panel2 = view2 == null ? null : (ViewGroup) view2.findViewById(R.id.map_external_panel_frame);
        if(panel2 != null) {
            panel2.setAlpha(1f);
        }

        // The tag is the class's string form, the same value used when adding below, so an
        // instance already in the child manager is reused rather than duplicated.
        NavigationProgressFragment progressFragment = (NavigationProgressFragment)mapFragment.getChildFragmentManager().findFragmentByTag(String.valueOf(NavigationProgressFragment.class));
        if(progressFragment == null) {
            progressFragment = new NavigationProgressFragment();
        }

        mapFragment.navigationProgressFragment = progressFragment;
        FragmentManager fragmentManager1 = mapFragment.getChildFragmentManager();
        FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
        NavigationProgressFragment navigationProgressFragment = mapFragment.navigationProgressFragment;
        if(navigationProgressFragment != null) {
            transaction1.replace(R.id.map_external_panel_frame_top, navigationProgressFragment, String.valueOf(NavigationProgressFragment.class));
            transaction1.commit();
            return;
        }

        Intrinsics.throwUninitializedPropertyAccessException("navigationProgressFragment");
        throw null;
    }

    private void highlightRoute() {
        MapFragment mapFragment = this.fragment;
        MapEvent mapEvent = this.routeResult;
        // The previous route is cleared before the highlighted track's marker is shown.
        mapFragment.getMapViewContainer().clearRoute();
        mapFragment.getMapViewContainer().showMarker(((MapEvent.RouteHighlighted)mapEvent).getRoute(), null);
        MapContainerView mapViewContainer = mapFragment.getMapViewContainer();
        Track track = ((MapEvent.RouteHighlighted)mapEvent).getRoute();
        // mapProvider is read directly from the container; if none is set,
        // UninitializedPropertyAccessException is thrown and the navigation state stays unchanged.
        MapProvider mapProvider = mapViewContainer.mapProvider;
        if(mapProvider != null) {
            mapProvider.removeMarker(track);
            mapFragment.getMapViewContainer().setNavigationState(NavigationState.TRAVEL);
            return;
        }

        Intrinsics.throwUninitializedPropertyAccessException("mapProvider");
        throw null;
    }

    @Override
    public final void run() {
        // Kind 0 runs the route-selected setup; every other value runs the highlight path.
        switch(this.kind) {
            case 0:
                this.showRoutePanels();
                return;
            default:
                this.highlightRoute();
                return;
        }
    }
}
