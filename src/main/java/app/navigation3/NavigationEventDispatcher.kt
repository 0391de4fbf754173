/*
 * Sits between the location client and navigation listeners. It registers itself for location
 * updates, creates a guidance manager chosen by map type, and forwards each navigation callback to
 * every added listener. Raw fixes from onLocationReceived go only to the manager. Because the
 * dispatcher passes itself as the manager's listener, manager events come back here before
 * reaching the listener list. Muting follows the demo flag at construction and again at each
 * startNavigation.
 */
package app.navigation3

import android.content.Context
import android.content.Intent
import android.location.Location
import address.Address2
import app.background.DemoScenarioState
import app.di.NavigationPresenter
import app.prefs.SettingsStore
import app.navigation4.YandexRouteGuidance
import location.LocationServiceClient
import model.Track
import navigation.NavigationController
import java.util.ArrayList

class NavigationEventDispatcher(
    private val context: Context,
    mapType: String,
    logger: LocationServiceClient
) :
    LocationServiceClient.LocationListener2, NavigationListener {
    val listeners = ArrayList<NavigationListener>()
    /**
     * Stays null when mapType matches neither known string, and every call through it is then
     * skipped.
     */
    private var navigationManager: NavigationManager2? = null
    @JvmField var lastLocation: Location? = null

    init {
        logger.registerListener(this)
        // Only exact string matches pick a manager; any other map type leaves navigation without
        // one.
        if (mapType == "MapTypeHere") {
            navigationManager = NavigationController(context, this)
        } else if (mapType == "MapTypeYandex") {
            navigationManager = YandexRouteGuidance(context, this)
        }
        if (getNavigationManager() != null) {
            getNavigationManager()!!.isMuted = DemoScenarioState.demoEnabled
        }
    }

    /**
     * Keeps at most one NavigationPresenter and ignores any later ones; other listeners are added
     * without a duplicate check, so one added twice gets every event twice.
     */
    fun addListener(listener: NavigationListener) {
        if (listener is NavigationPresenter) {
            if (listeners.none { it is NavigationPresenter }) {
                listeners.add(listener)
            }
        } else {
            listeners.add(listener)
        }
    }

    override fun onPause() {
        listeners.forEach {
            it.notifyStop()
        }
    }

    override fun onResume() {
        listeners.forEach {
            it.notifyStart()
        }
    }

    override fun onLocationChanged(location: Location) {
        // Only the first fix fetches fuel cost, and only when isFuelCostMethod is false. Because
        // onLocationReceived also sets lastLocation, if it runs first the fetch is skipped.
        if (lastLocation == null) {
            if(!SettingsStore(context).isFuelCostMethod()) {
                SettingsStore(context).fetchFuelCost(location, null)
            }
        }
        lastLocation = location
        listeners.forEach {
            it.onLocationChanged(location)
        }
    }

    override fun onElapsedTime(milliSeconds: Long) {
        listeners.forEach {
            it.onElapsedTime(milliSeconds)
        }
    }

    override fun onSpeedChanged(speed: Int) {
        listeners.forEach {
            it.onSpeedChanged(speed)
        }
    }

    override fun notifyStart() {
        listeners.forEach {
            it.notifyStart()
        }
    }

    /**
     * Updates lastLocation but notifies no listeners, so only the manager sees this fix.
     */
    override fun onLocationReceived(location: Location?) {
        lastLocation = location
        getNavigationManager()?.onLocationReceived(location)
    }

    fun getNavigationManager(): NavigationManager2? {
        return navigationManager
    }

    fun getNavigationSession(): NavigationManager2? = getNavigationManager()

    fun addNavigationListener(listener: NavigationListener) = addListener(listener)

    fun register(listener: NavigationListener) = addListener(listener)

    fun startNavigation(iRoute: Track, boolean: Boolean) {
        // check conditions if we want to mute the navigation

        if (getNavigationManager() != null) {
            // Reads the demo flag again, so a change made after construction takes effect for this
            // route.
            getNavigationManager()!!.isMuted = DemoScenarioState.demoEnabled
        }
        getNavigationManager()?.startRoute(iRoute, boolean)
    }

    override fun notifyStop() {
        listeners.forEach {
            it.notifyStop()
        }
    }

    override fun onShareTrack() {
        // Sends a broadcast with a fixed action before notifying listeners.
        context.sendBroadcast(Intent("com.example.gpsfaketester.share.track"))
        listeners.forEach {
            it.onShareTrack()
        }
    }

    override fun onPositionUpdate(progress: Progress, geoPoint: GeoPoint, distance: Float) {
        listeners.forEach {
            it.onPositionUpdate(progress, geoPoint, distance)
        }
    }

    override fun onRouteChanged(track: Track) {
        // Iterates over a copy, so a listener that adds another listener during onRouteChanged
        // causes no ConcurrentModificationException; the other methods iterate the live list.
        ArrayList(listeners).forEach {
            it.onRouteChanged(track)
        }
    }

    override fun onArrivalUpdate(location: Location, finishLocation: Location, address: Address2?) {
        listeners.forEach {
            it.onArrivalUpdate(location, finishLocation, address)
        }
    }

    override fun onRouteRecalculated(track: Track) {
        listeners.forEach {
            it.onRouteRecalculated(track)
        }
    }

    override fun onDistanceUpdate(distance: Long) {
        listeners.forEach {
            it.onDistanceUpdate(distance)
        }
    }

}
