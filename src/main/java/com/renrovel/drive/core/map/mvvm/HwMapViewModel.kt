/*
 * View model of the map tab. Panels send PanelActions to onEvent; the results go out as one-shot
 * MapEvents on eventChannel (read as events) and as state flows: the current location, the
 * address lists of the search panel (recent, home/work, favourites), the search results and the
 * speed limit. It listens to the navigation dispatcher through the map engine for location, speed
 * and the end of guidance, and to the history recorder for the trip saved at the end of a drive.
 */
package com.renrovel.drive.core.map.mvvm

import address.Address2
import analytics.TrackingDispatcher
import android.location.Address
import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.address2.AddressLocalRepositoryImpl
import app.address2.SaveHomeAddressCoroutine
import app.address2.SaveWorkAddressCoroutine
import app.address2.clearGeocodingSuspend
import app.address2.deleteHomeAddressSuspend
import app.address2.deleteWorkAddressSuspend
import app.history.NavigationHistoryRecorder
import app.map.route.LoadAddressesJob
import app.map.route.MapEvent
import app.map.route.PanelAction
import app.map.route.RouteBuildJob
import app.navigation3.GeoPoint
import app.navigation3.NavigationListener
import app.navigation3.Progress
import app.prefs.SettingsStore
import app.trip.TripState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import map.MapContentEngine
import model.Track
import java.util.Locale

/**
 * Constructed with the engine and recorder it registers itself with in init; onCleared removes
 * both registrations again, so those two sources never keep a cleared view model as a listener.
 */
class HwMapViewModel(
    val settingsProvider: SettingsStore,
    val mapEngine: MapContentEngine,
    val repository: AddressLocalRepositoryImpl,
    val historyManager: NavigationHistoryRecorder,
    val analyticsManager: TrackingDispatcher
) : ViewModel(), NavigationListener, NavigationHistoryRecorder.SessionSavedListener {

    /**
     * How the map camera follows the user: not at all, following the location, or showing a promo.
     */
    enum class MapNavigationState {
        MapNavigationStateFree,
        MapNavigationStateTracking,
        MapNavigationStatePromo
    }

    /**
     * BUFFERED lets send return without waiting while the buffer has room, and receiveAsFlow hands
     * each event to one collector only, so a MapEvent is consumed once, not replayed to a new
     * screen.
     */
    val eventChannel = Channel<MapEvent>(Channel.BUFFERED)
    val events: Flow<MapEvent> = eventChannel.receiveAsFlow()

    /**
     * Holds only the latest fix; null means no position yet, which makes buildRoute drop its
     * request.
     */
    private val locationFlow = MutableStateFlow<Location?>(null)
    val locationState: StateFlow<Location?> = locationFlow

    /**
     * No replay and one spare slot: onSpeedChanged uses tryEmit, so a value with no room in the
     * buffer is dropped rather than blocking the navigation callback.
     */
    private val speedLimitFlow = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val speedLimit: Flow<Int> = speedLimitFlow

    val resetTrigger = MutableSharedFlow<Any?>(extraBufferCapacity = 1)
    val routeFlow = MutableSharedFlow<Track>(extraBufferCapacity = 1)
    val routesFlow = MutableStateFlow<List<Address2>?>(null)
    /**
     * The same flow as routesFlow, exposed read-only with an untyped element.
     */
    val geocodingResults: Flow<List<*>?> = routesFlow

    val recentAddressesFlow = MutableStateFlow<List<Address2>?>(null)
    val favoriteAddressesFlow = MutableStateFlow<List<Address2>?>(null)
    val searchResultsFlow = MutableStateFlow<List<Address2>?>(null)
    val recentAddressesState: StateFlow<List<Address2>?> = recentAddressesFlow
    val favoriteAddressesState: StateFlow<List<Address2>?> = favoriteAddressesFlow
    val searchResultsState: StateFlow<List<Address2>?> = searchResultsFlow

    /**
     * Adding this as listener here pairs with the removal in onCleared.
     */
    init {
        mapEngine.addNavigationListener(this)
        historyManager.listeners.add(this)
        // Seeds the location with the controller's last known fix, so routing works before the
        // first onLocationChanged arrives.
        mapEngine.mapController.lastLocation?.let { locationFlow.value = it }
    }

    fun onEvent(action: PanelAction) {
        when (action) {
            PanelAction.ShowRecentsAction, PanelAction.ShowFavoritesAction, PanelAction.ShowHomeAction,
            PanelAction.ShowWorkAction, PanelAction.OpenSearchAction -> LoadAddressesJob(viewModelScope, this).run()
            is PanelAction.SearchAddress -> {
                // Without a fix the search still runs, around a Location with provider "search"
                // whose coordinates default to 0.0, 0.0.
                val location = locationState.value ?: Location("search")
                // The callback's result is handed to MapEventCoroutine in viewModelScope, so that
                // work is cancelled with the view model.
                mapEngine.queryAsync(action.requestedAddressString, location, action.isPOISearch) { list, error, info ->
                    viewModelScope.launch { MapEventCoroutine(this@HwMapViewModel, list, action, error, info).invoke() }
                }
            }
            is PanelAction.SearchRoutesWithAddress -> buildRoute(action.address)
            is PanelAction.SearchRoutesWithLocation -> buildRoute(Address2(Address(Locale.getDefault()).apply {
                latitude = action.location.latitude
                longitude = action.location.longitude
            }))
            is PanelAction.StartNavigationOnRoute -> viewModelScope.launch {
                // The route is announced on the channel and routeFlow before startNavigation is
                // called.
                eventChannel.send(MapEvent.RouteSelected(action.route))
                routeFlow.emit(action.route)
                mapEngine.mapController.startNavigation(action.route, false)
            }
            is PanelAction.GeocodingPanelSaveHomeAddress -> viewModelScope.launch {
                // Each step is joined so the old home address is gone before the new one is saved,
                // and reloadAddresses runs only after the save has finished.
                repository.deleteHomeAddressSuspend().join()
                SaveHomeAddressCoroutine(action.address)(this).join()
                reloadAddresses()
            }
            is PanelAction.GeocodingPanelSaveWorkAddress -> viewModelScope.launch {
                repository.deleteWorkAddressSuspend().join()
                SaveWorkAddressCoroutine(action.address)(this).join()
                reloadAddresses()
            }
            // The stored search history is cleared before the address lists are loaded again.
            PanelAction.ClearHistoryAction -> viewModelScope.launch {
                repository.clearGeocodingSuspend()
                LoadAddressesJob(viewModelScope, this@HwMapViewModel).run()
            }
            PanelAction.ClearRoutesAction, PanelAction.CloseSearchAction, PanelAction.DismissPanelAction -> viewModelScope.launch {
                // Setting null empties the search results; the Reset event then reaches the
                // panels.
                routesFlow.emit(null)
                eventChannel.send(MapEvent.Reset())
            }
        }
    }

    /**
     * Routing needs the current position; until one has arrived the request is dropped. A lock view
     * shows while the request is pending (the Reset that brings the result removes it).
     */
    private fun buildRoute(address: Address2) {
        // Example: a route request made before any fix is ignored without any event.
        if (locationState.value == null) return
        viewModelScope.launch {
            eventChannel.send(MapEvent.TextMessage(null))
            RouteBuildJob(this@HwMapViewModel, address).run()
        }
    }

    /**
     * Starts the load and then sends the three lists as they stand when run() returns.
     */
    private suspend fun reloadAddresses() {
        LoadAddressesJob(viewModelScope, this).run()
        eventChannel.send(MapEvent.AddressesLoaded(recentAddressesState.value, favoriteAddressesState.value, searchResultsState.value))
    }

    override fun onSessionSaved(tripState: TripState?, onNavigation: Boolean) {
        // Only trips saved during guidance that come with a TripState reach the map as
        // HistoryTripRecorded.
        if (!onNavigation || tripState == null) return
        viewModelScope.launch { eventChannel.send(MapEvent.HistoryTripRecorded(tripState)) }
    }

    /**
     * Updates the state flow read by searches and buildRoute.
     */
    override fun onLocationChanged(l: Location) {
        locationFlow.value = l
    }

    override fun onSpeedChanged(speed: Int) {
        speedLimitFlow.tryEmit(speed)
    }

    /**
     * Guidance has ended (finished, arrived or stopped): the navigation panels go.
     */
    override fun onShareTrack() {
        viewModelScope.launch { eventChannel.send(MapEvent.Idle) }
    }

    /**
     * The remaining NavigationListener callbacks are not used by the map view model.
     */
    override fun onElapsedTime(milliSeconds: Long) {}
    override fun notifyStart() {}
    override fun notifyStop() {}
    override fun onPositionUpdate(progress: Progress, geoPoint: GeoPoint, distance: Float) {}
    override fun onRouteChanged(track: Track) {}
    override fun onArrivalUpdate(location: Location, finishLocation: Location, address: Address2?) {}
    override fun onRouteRecalculated(track: Track) {}
    override fun onDistanceUpdate(distance: Long) {}

    /**
     * Unregistering before super.onCleared stops the engine and recorder from calling into a view
     * model whose scope is cancelled.
     */
    override fun onCleared() {
        mapEngine.removeNavigationListener(this)
        historyManager.listeners.remove(this)
        super.onCleared()
    }
}
