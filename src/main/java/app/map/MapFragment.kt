/*
 * The map tab. It shows the injected MapContainerView with the search panel below it in a
 * slide-up panel, and hosts the panels the map view model's events call for: address cards,
 * alternative routes, the navigation panels and the trip summary (SubscribeViewModelCoroutine
 * drives them). It answers the callbacks of those panels and of the map by sending PanelActions to
 * the view model or by calling the map engine, and relays its lifecycle to the map view.
 */
package app.map

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import address.Address2
import app.di.NavigationProgressFragment
import app.geocoding.AddressSelectionListener
import app.geocoding.GeocodingAddressesFragment
import app.geocoding2.HomeWorkSelectorFragment
import app.hud.integration.HudSettingsSync
import app.map.route.PanelAction
import app.map2.MapContainerView
import app.map2.MapProvider
import app.map2.NavigationState
import app.navigation.NavigationCallback
import app.prefs.SettingsStore
import app.routes.AlternativeRoutesCallback
import app.routes.AlternativeRoutesFragment
import app.tripsummary.TripSummaryFragment
import app.views.lock.LockScreenView
import com.renrovel.drive.R
import com.renrovel.drive.core.map.mvvm.HwMapViewModel
import geocoding.panel.GeocodingPanelFragment
import kotlinx.coroutines.launch
import map.MapContentEngine
import model.Track
import panel.SlideUpPanel

class MapFragment : BaseHiltFragment(), NavigationCallback, AddressSelectionListener, AlternativeRoutesCallback,
    TripSummaryFragment.TripSummaryListener, GeocodingPanelFragment.GeocodingPanelListener,
    MapProvider.MapEventListener2 {

    companion object {
        const val DEFAULT_FLAGS: Int = 0
    }

    lateinit var mapContentEngine: MapContentEngine
    lateinit var mapView: MapContainerView
    lateinit var deviceCommunicationProxy: HudSettingsSync
    lateinit var settingsProvider: SettingsStore

    val mapViewModel: HwMapViewModel by activityViewModels()

    val mapViewContainer: MapContainerView
        get() = mapView

    @JvmField
    var isMapInteractionLocked = false

    lateinit var slideUpPanelForGeocodingResult: SlideUpPanel
    lateinit var navigationSlideUpPanel: SlideUpPanel
    lateinit var extraViewPanel: FrameLayout
    lateinit var lockViewContainer: ViewGroup

    /**
     * The extra panel's layout as inflated; the trip summary puts it back.
     */
    lateinit var ourLayoutParams: ViewGroup.LayoutParams
    private var defaultPanelHeight = 0

    @JvmField
    var navigationProgressFragment: NavigationProgressFragment? = null
    var detailedAddressesViewFragment: GeocodingAddressesFragment? = null
    var alternativeRoutesFragment: AlternativeRoutesFragment? = null
    var navigationFinishPanelFragment: TripSummaryFragment? = null
    var pendingNavigationFinishPanel = false
    var alertDialog: AlertDialog? = null
    var savedMapZoom = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.hw_fragment_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        slideUpPanelForGeocodingResult = view.findViewById(R.id.slide_up_panel_geocoding)
        navigationSlideUpPanel = view.findViewById(R.id.slide_up_panel_navigation)
        extraViewPanel = view.findViewById(R.id.fl_map_extra_view_panel)
        lockViewContainer = view.findViewById(R.id.fl_map_lock_view_container)
        ourLayoutParams = extraViewPanel.layoutParams
        defaultPanelHeight = slideUpPanelForGeocodingResult.panelHeight

        (mapView.parent as? ViewGroup)?.removeView(mapView)
        view.findViewById<ViewGroup>(R.id.fl_map_view_slot).addView(
            mapView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        mapView.setMapActionListener(this)
        mapView.onSaveState(savedInstanceState)
        view.post(MapInitRunnable(this, 1))
        view.post(MapInitRunnable(this, 0))

        if (childFragmentManager.findFragmentById(R.id.fl_geocoding_panel) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_geocoding_panel, GeocodingPanelFragment().apply { listener = this@MapFragment })
                .commit()
        }
        viewLifecycleOwner.lifecycleScope.launch { subscribeViewModel(this@MapFragment) }
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        if (::mapView.isInitialized) mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onDestroyView() {
        mapView.onDestroy()
        (mapView.parent as? ViewGroup)?.removeView(mapView)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val summary = navigationFinishPanelFragment
        if (!hidden && pendingNavigationFinishPanel && summary != null) {
            pendingNavigationFinishPanel = false
            childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
                .replace(R.id.map_external_panel_frame, summary, TripSummaryFragment::class.java.toString())
                .commit()
        }
    }

    /**
     * Back to the plain search panel: result panels and lock views go, the panel gets its own size.
     */
    fun restoreGeocodingPanel() {
        removeFragmentByTag(GeocodingAddressesFragment::class.java.toString(), null)
        removeFragmentByTag(AlternativeRoutesFragment::class.java.toString(), null)
        lockViewContainer.removeAllViews()
        extraViewPanel.layoutParams = ourLayoutParams
        slideUpPanelForGeocodingResult.setPanelHeight(defaultPanelHeight)
        slideUpPanelForGeocodingResult.panelState = SlideUpPanel.PanelState.EXPANDED
    }

    /**
     * Stops the map following the position and takes the drawn route and markers off it.
     */
    fun pauseMapUpdates() {
        mapViewContainer.setBindCamera(false)
        mapViewContainer.release()
    }

    fun removeFragmentByTag(tag: String, exitAnim: Int?) {
        val fragment = childFragmentManager.findFragmentByTag(tag) ?: return
        childFragmentManager.beginTransaction().apply {
            if (exitAnim != null) setCustomAnimations(0, exitAnim)
        }.remove(fragment).commit()
    }

    /**
     * Opens the home (or work) address selector over the search panel.
     */
    fun showHomeWorkSelector(isHome: Boolean) {
        val selector = HomeWorkSelectorFragment().apply {
            isHomeAddress = isHome
            callbacks = homeWorkCallbacks
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_geocoding_routing_extra_panel, selector, HomeWorkSelectorFragment::class.java.toString())
            .commit()
        slideUpPanelForGeocodingResult.panelState = SlideUpPanel.PanelState.EXPANDED
    }

    // NavigationCallback: the navigation panel's finish button and the panel itself

    override fun onPrimaryAction() {
        mapContentEngine.setRouteEnabled(false)
    }

    override fun onSecondaryAction() {
        mapViewContainer.setNavigationState(NavigationState.TRAVEL)
    }

    // AddressSelectionListener: the address cards

    override fun onAddressSelected(selectedAddress: Address2) {
        mapViewModel.onEvent(PanelAction.SearchRoutesWithAddress(selectedAddress))
    }

    override fun onPageChanged(index: Int, selectedAddress: Address2) {
        mapViewContainer.fitToLocation(selectedAddress.location)
    }

    /** Not busy: the cards were closed or one picked for a route; the search panel comes back. */
    override fun setBusy(isBusy: Boolean) {
        lockViewContainer.removeAllViews()
        if (isBusy) {
            lockViewContainer.addView(
                LockScreenView(requireContext(), LockScreenView.PbType.CIRCLE),
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
        } else restoreGeocodingPanel()
    }

    // AlternativeRoutesCallback: the alternatives panel (its close button reports onStartNavigation)

    override fun onRouteSelected(route: Track?) {
        route?.let { mapViewModel.onEvent(PanelAction.StartNavigationOnRoute(it)) }
    }

    override fun onRoutesShown(routes: List<Track>, selectedRouteIndex: Int) {
        mapViewContainer.showRoute(routes, selectedRouteIndex, null)
    }

    override fun onStartNavigation() {
        mapViewContainer.release()
        mapViewModel.onEvent(PanelAction.ClearRoutesAction)
        restoreGeocodingPanel()
    }

    // TripSummaryListener

    override fun onFinishClicked() {
        removeFragmentByTag(TripSummaryFragment::class.java.toString(), R.anim.exit_to_bot)
        navigationFinishPanelFragment = null
        restoreGeocodingPanel()
    }

    // GeocodingPanelListener: what the search panel does not send to the view model

    override fun onPanelDismissed() {
        slideUpPanelForGeocodingResult.panelState = SlideUpPanel.PanelState.COLLAPSED
    }

    /**
     * A long press on a home row that holds no address.
     */
    override fun onSuggestionPicked(item: Address2?) {
        if (item == null) showHomeWorkSelector(true)
    }

    /**
     * A long press on a work row that holds no address.
     */
    override fun onSuggestionDeleted(item: Address2?) {
        if (item == null) showHomeWorkSelector(false)
    }

    /**
     * The search panel's list; the slide-up panel needs nothing of it.
     */
    override fun attachRecyclerView(recyclerView: View?) {
    }

    override fun onSearchFocused() {
        slideUpPanelForGeocodingResult.panelState = SlideUpPanel.PanelState.EXPANDED
        mapViewModel.onEvent(PanelAction.ShowRecentsAction)
    }

    /**
     * The home / work selector's callbacks.
     */
    private val homeWorkCallbacks = object : HomeWorkSelectorFragment.HomeWorkCallbacks {
        override fun onDismiss() {
            removeFragmentByTag(HomeWorkSelectorFragment::class.java.toString(), null)
        }

        override fun onOpenSearch() {
            slideUpPanelForGeocodingResult.panelState = SlideUpPanel.PanelState.EXPANDED
        }

        override fun onAddressSaved() {
            removeFragmentByTag(HomeWorkSelectorFragment::class.java.toString(), null)
            mapViewModel.onEvent(PanelAction.ShowFavoritesAction)
        }

        override fun attachRecyclerView(view: View?) {
        }
    }

    // MapEventListener2: the map

    /**
     * A long press on the map: routes to that place.
     */
    override fun onLocation(location: Location?) {
        location?.let { mapViewModel.onEvent(PanelAction.SearchRoutesWithLocation(it)) }
    }

    override fun onMapLoaded() {
    }

    override fun onMapDragged(dragged: Boolean) {
    }

    /**
     * A tap on a place marker: highlights it.
     */
    override fun onRouteEvent(track: Location?, eventType: Int, parameters: Any?) {
        track?.let { mapViewContainer.fitToLocation(it) }
    }

    override fun onRouteRestore() {
    }
}
