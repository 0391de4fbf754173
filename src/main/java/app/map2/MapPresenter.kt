/*
 * Keeps the map's navigation mode (Free, Tracking or Promo) and sends each location from the
 * NavigationEventDispatcher to the attached view in the matching mode. attach registers the
 * presenter once and pushes the last known fix right away. Toggling between Free and Tracking
 * replays the last fix so the map reacts at once. Entering Promo unregisters the presenter and is
 * never undone.
 */
package app.map2

import android.location.Location
import android.os.Handler
import app.navigation3.GeoPoint
import app.navigation3.NavigationEventDispatcher
import app.navigation3.NavigationListener
import app.navigation3.Progress
import com.renrovel.drive.core.map.mvvm.HwMapViewModel.MapNavigationState
import model.Track
import mvp.BaseController
import address.Address2

class MapPresenter : BaseController<NavigationMapView>(2), NavigationListener {

    var tracking = true

    lateinit var mapNavigator: NavigationEventDispatcher

    var navigationStateValue = MapNavigationState.MapNavigationStateFree
        private set

    /**
     * Free and Tracking swap, with the icon and the replayed fix following the new mode; in Promo
     * the toggle does nothing.
     */
    fun toggleNavigationState() {
        when (navigationStateValue) {
            MapNavigationState.MapNavigationStateFree -> {
                setNavigationStateValue(MapNavigationState.MapNavigationStateTracking)
                view?.showNavigationStateNearMe()
                mapNavigator.lastLocation?.let { onLocationChanged(it) }
            }
            MapNavigationState.MapNavigationStateTracking -> {
                setNavigationStateValue(MapNavigationState.MapNavigationStateFree)
                view?.showNavigationStateDisabled()
                mapNavigator.lastLocation?.let { onLocationChanged(it) }
            }
            else -> {}
        }
    }

    /**
     * Entering Promo removes this listener from the navigator, drops the view and stores Promo;
     * the second check then refuses every later change, so Free or Tracking can never replace it.
     */
    fun setNavigationStateValue(state: MapNavigationState) {
        if (state == MapNavigationState.MapNavigationStatePromo) {
            mapNavigator.listeners.remove(this)
            view = null
            navigationStateValue = state
        }
        if (navigationStateValue != MapNavigationState.MapNavigationStatePromo) {
            navigationStateValue = state
        }
    }

    /**
     * In Promo, fixes are discarded.
     */
    override fun onLocationChanged(location: Location) {
        when (navigationStateValue) {
            MapNavigationState.MapNavigationStateFree -> view?.onLocationFree(
                location
            )
            MapNavigationState.MapNavigationStateTracking -> view?.onLocationTracking(
                location
            )
            else -> {}
        }
    }

    /**
     * The contains check keeps the presenter from being registered twice when attach runs more
     * than once.
     */
    override fun attach() {
        if (navigationStateValue != MapNavigationState.MapNavigationStatePromo && !mapNavigator.listeners.contains(this))
            mapNavigator.addListener(this)


        mapNavigator.lastLocation?.let {
            // Tracking is chosen only when the tracking flag is set and the state is not Promo;
            // otherwise the fix goes to the view as free.
            if (tracking && navigationStateValue != MapNavigationState.MapNavigationStatePromo)
                view?.onLocationTracking(it)
            else
                view?.onLocationFree(it)
        }

        Handler().postDelayed({
        }, 1000)
    }

    override fun onPositionUpdate(
        progress: Progress,
        location: GeoPoint,
        bearing: Float
    ) {

    }

    override fun onDistanceUpdate(distance: Long) {
    }

    override fun onElapsedTime(time: Long) {
    }

    override fun onShareTrack() {
    }

    override fun onArrivalUpdate(
        location: Location,
        finishLocation: Location,
        address: Address2?
    ) {
    }

    override fun onRouteChanged(route: Track) {
    }

    override fun onRouteRecalculated(route: Track) {
    }

    override fun onSpeedChanged(speed: Int) {
    }

    override fun notifyStart() {
    }

    override fun notifyStop() {
    }


}
