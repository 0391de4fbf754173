/*
 * Hosts a map engine chosen by the mapType string inside an inflated layout and adds
 * navigation-state, zoom and speed-warning controls around it. Almost every MapProvider call is
 * forwarded to that engine, while the engine's events come back here and are passed on to an
 * optional external listener. A MapPresenter decides whether each location fix reaches the map in
 * tracking or free mode, and this view reports drags and button taps back to it. Android lifecycle
 * calls are relayed to the engine, and pause, stop and destroy detach the presenter's view. init
 * reads presenter and navigationHistoryRecorder, so both must already be set when it runs.
 */
package app.map2

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.prefs.SettingsStore
import app.history.NavigationHistoryRecorder
import app.history.RecordedTrack
import app.map.camera.HereRouteMapController
import app.map3.RouteMapController
import com.renrovel.drive.R
import com.renrovel.drive.core.map.mvvm.HwMapViewModel.MapNavigationState
import model.Track
import address.Address2

class MapContainerView(context: Context, private val mapType: String) : HiltConstraintLayout(context),
    MapProvider,
    MapProvider.MapEventListener2, NavigationMapView, NavigationHistoryRecorder.TrackListener {

    override val sourceMap: Any?
        get() = mapProvider.sourceMap

    lateinit var presenter: MapPresenter
    lateinit var navigationHistoryRecorder: NavigationHistoryRecorder
    var providerType = ""
    private lateinit var mapConstraintLayout: ConstraintLayout
    lateinit var mapProvider: MapProvider
    override val mapView: ViewGroup?
        get() = mapProvider.mapView

    companion object {
        @JvmField
        val EMPTY: MapContainerView? = null
        /**
         * Lives in the companion, so every instance shares it and a new container can read the
         * mode the previous one was given; setNavigationState writes it together with the instance
         * field.
         */
        @JvmField
        var lastNavigationState: NavigationState = NavigationState.BIRD
        var instanceCount: Int = 0
        /**
         * Speed warning sent to the HUD when warnings follow the road's limit (method 0) and no limit
         * has been read yet: 0 means no warning.
         */
        const val AUTOWARNING: Int = 0
        /**
         * The last road speed limit the map showed a warning for (SpeedWarningRunnable, method 0).
         */
        @JvmField
        var lastSpeedLimit: Int = 0
    }

    /**
     * Keeps the bundle so that restoreMapState can later replay it into the provider.
     */
    override fun onSaveState(state: Bundle?) {
        savedInstanceState = state
        mapProvider.onSaveState(state)
    }

    /**
     * Replays the stored bundle, re-registers this container for engine events, recreates and
     * starts the provider, and then attaches its view to the map slot. onCreate runs only when a
     * bundle was saved.
     */
    fun restoreMapState() {
        mapProvider.onSaveState(savedInstanceState)
        mapProvider.setMapEventListener(this)
        savedInstanceState?.let { mapProvider.onCreate(it) }
        mapProvider.onStart()
        if (mapProvider.mapView != null) {
            mapConstraintLayout.addView(mapProvider.mapView)
        }
    }

    var savedInstanceState: Bundle? = null

    /**
     * Receives the engine events this container forwards; while it is null those events are
     * dropped.
     */
    private var mapActionListener: MapProvider.MapEventListener2? = null

    fun setMapActionListener(listener: MapProvider.MapEventListener2) {
        mapActionListener = listener
    }

    override fun setBindCamera(camera: Boolean) {
        mapProvider.setBindCamera(camera)
    }

    /**
     * Hands the listener straight to the provider rather than storing it in mapActionListener.
     */
    override fun setMapEventListener(mapEventListener: MapProvider.MapEventListener2) {
        mapProvider.setMapEventListener(mapEventListener)
    }

    override var providerName: String = ""
    lateinit var warningLayout: ConstraintLayout
    lateinit var textSpeedWarningValue: TextView
    private var navigationState: NavigationState = NavigationState.BIRD
    var followLocation = true
    var zoomControlsVisible = true
    private lateinit var mapWaitingLayout: FrameLayout
    private lateinit var navigationStateButton: Button
    private lateinit var navigationStateImageView: ImageView
    private lateinit var zoomInButton: Button
    private lateinit var zoomOutButton: Button
    @JvmField var lastLocation: Location? = null
    /**
     * Hides both the state icon and its button; showNavigationStateButton cancels any pending run
     * of it before showing them.
     */
    private val resetIconRunnable: Runnable = Runnable {
        navigationStateImageView.visibility = GONE
        navigationStateButton.visibility = GONE
    }

    override fun removeMarker(track: Track?) {
        mapProvider.removeMarker(track)
    }

    override fun release() {
        mapProvider.release()
    }

    /**
     * The presenter is switched to Promo first, which unregisters it from the navigator and clears
     * its view; after that its state stays Promo for good.
     */
    override fun showPromoMarker(track: Track, route: List<Any>?) {
        presenter.setNavigationStateValue(MapNavigationState.MapNavigationStatePromo)
        mapProvider.showPromoMarker(track, route)
    }

    override fun showMarker(track: Track, route: List<Any>?) {
        mapProvider.showMarker(track, route)
    }

    override fun drawHistoryTrack(track: RecordedTrack) {
        mapProvider.drawHistoryTrack(track)
    }

    /**
     * The disabled-state icon is shown before the route is drawn.
     */
    override fun showRoute(route: List<Track>, startLocation: Int, points: List<Any>?) {
        showNavigationStateDisabled()
        mapProvider.showRoute(route, startLocation, points)
    }

    override fun showPoints(points: List<Address2?>) {
        mapProvider.showPoints(points)
    }

    override fun clearRoute() {
        mapProvider.clearRoute()
    }

    override fun hideRoute() {
        mapProvider.hideRoute()
    }

    override fun fitToLocation(location: Location) {
        mapProvider.fitToLocation(location)
    }

    override fun zoomIn() {
        mapProvider.zoomIn()
    }

    override fun zoomOut() {
        mapProvider.zoomOut()
    }

    /**
     * With the presenter not in Promo, BIRD sets Tracking and the toggle below flips it to Free
     * with the disabled icon, while TRAVEL ends in Tracking with the near-me icon. In Promo
     * neither call changes anything.
     */
    override fun setNavigationState(state: NavigationState) {
        navigationState = state
        lastNavigationState = state
        mapProvider.setNavigationState(state)

        presenter.setNavigationStateValue(
            if (state == NavigationState.BIRD)
                MapNavigationState.MapNavigationStateTracking
            else
                MapNavigationState.MapNavigationStateFree
        )
        presenter.toggleNavigationState()

        // Worked cases: BIRD with method 1 shows the warning, and BIRD with any other method hides
        // it. TRAVEL hides it only for method 2, so method 0 or 1 shows it.
        if (navigationState == NavigationState.BIRD) {
            if (SettingsStore(context).speedAlertsMethod != 1) {
                warningLayout.visibility = GONE
                return
            }
        }
        if (SettingsStore(context).speedAlertsMethod != 2) {
            warningLayout.visibility = VISIBLE
        } else {
            warningLayout.visibility = GONE
        }
    }

    fun getNavigationState(): NavigationState = navigationState

    /**
     * Fixes are ignored while in Promo; otherwise the map follows the location, using its bearing
     * as the rotation.
     */
    override fun onLocationTracking(location: Location) {
        if (presenter.navigationStateValue == MapNavigationState.MapNavigationStatePromo) return
        updateLocation(location, true, location.bearing.toDouble())
        lastLocation = location
    }

    override fun showNavigationStateNearMe() {
        navigationStateImageView.setImageResource(R.drawable.button_hw_map_nearme_state)
        showNavigationStateButton()
    }

    override fun showNavigationStateDisabled() {
        navigationStateImageView.setImageResource(R.drawable.button_hw_map_nearme_state_disabled)
        showNavigationStateButton()
    }

    /**
     * Same as tracking, but followLocation is false and there is no Promo check.
     */
    override fun onLocationFree(location: Location) {
        updateLocation(location, false, location.bearing.toDouble())
        lastLocation = location
    }

    override fun onMapLoaded() {
        mapWaitingLayout.visibility = GONE
        mapActionListener?.onMapLoaded()
    }

    /**
     * A drag ends tracking: the icon turns disabled and the presenter moves to Free, so later
     * fixes go through onLocationFree.
     */
    override fun onMapDragged(dragged: Boolean) {
        mapActionListener?.onMapDragged(true)
        presenter.view?.showNavigationStateDisabled()
        presenter.setNavigationStateValue(MapNavigationState.MapNavigationStateFree)
    }

    override fun onRouteEvent(track: Location?, eventType: Int, parameters: Any?) {
        mapActionListener?.onRouteEvent(track, eventType, parameters)
    }

    override fun onLocation(location: Location?) {
        mapActionListener?.onLocation(location)
    }

    override fun onRouteRestore() {
        mapActionListener?.onRouteRestore()
    }

    /**
     * Every route into the provider's location update also records lastLocation.
     */
    override fun updateLocation(location: Location, followLocation: Boolean, rot: Double) {
        mapProvider.updateLocation(location, followLocation, rot)
        lastLocation = location
    }

    override fun onLocationUpdate(location: Location) {
        mapProvider.onLocationUpdate(location)
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_map_container, this, true)
        mapConstraintLayout = findViewById(R.id.map_map_map)
        mapWaitingLayout = findViewById(R.id.fl_map_waiting_layout)
        textSpeedWarningValue = findViewById(R.id.textSpeedWarningValue)

        // mapType must be one of these three strings; with any other value the lateinit
        // mapProvider stays unassigned and the next access throws.
        if ("MapTypeHere" == mapType) {
            mapProvider =
                HereRouteMapController(context, this as MapProvider.MapEventListener2)
        } else if ("MapTypeYandex" == mapType) {
            mapProvider =
                RouteMapController(context, this as MapProvider.MapEventListener2)
        } else if (mapType == "Uninitialized") {
            mapProvider = EmptyMapProvider()
        }
            lastLocation?.let { mapProvider.updateLocation(it, true, it.bearing.toDouble()) }
            mapProvider.setMapEventListener(this as MapProvider.MapEventListener2)
            if (mapProvider.mapView != null) {
                mapConstraintLayout.addView(mapProvider.mapView)
            }
            providerName = mapProvider.providerName


        navigationStateButton = findViewById(R.id.button_navigation_state)
        // Tapping re-shows the button and flips the presenter between Free and Tracking.
        navigationStateButton.setOnClickListener {
            showNavigationStateButton()
            presenter.toggleNavigationState()
        }
        navigationStateImageView = findViewById(R.id.iv_navigation_state_button_icon)


        zoomInButton = findViewById(R.id.button_zoom_in)
        zoomInButton.setOnClickListener {
            showNavigationStateButton()
            zoomIn()
        }
        zoomOutButton = findViewById(R.id.button_zoom_out)
        zoomOutButton.setOnClickListener {
            showNavigationStateButton()
            zoomOut()
        }

        // Reads zoomControlsVisible once, at construction; changing it later does not update these
        // views.
        zoomOutButton.visibility = if (zoomControlsVisible) VISIBLE else INVISIBLE
        zoomInButton.visibility = if (zoomControlsVisible) VISIBLE else INVISIBLE

        warningLayout = findViewById(R.id.speed_warning_layout)
        // The warning is made visible here only for method 1; for every other method the layout's
        // own visibility stays.
        if (2 != SettingsStore(context).speedAlertsMethod) {
            if (1 == SettingsStore(context).speedAlertsMethod) {
                warningLayout.visibility = VISIBLE
            }
        }

        findViewById<ConstraintLayout>(R.id.navi_layout).visibility =
            if (zoomControlsVisible) VISIBLE else GONE
        findViewById<ConstraintLayout>(R.id.zoom_layout).visibility =
            if (zoomControlsVisible) VISIBLE else GONE

        // When followLocation is false the presenter starts in Free; otherwise it keeps its
        // current state.
        presenter.tracking = followLocation
        if (!presenter.tracking) {
            presenter.setNavigationStateValue(MapNavigationState.MapNavigationStateFree)
        }

        // The view is set before attach so that attach's first location push reaches this
        // container.
        presenter.view = this
        presenter.attach()
        // Each recorded-track update is redrawn through onTrackUpdated.
        navigationHistoryRecorder.trackListener = this
    }

    override fun onTrackUpdated(track: RecordedTrack) {
        mapProvider.drawHistoryTrack(track)
    }

    override fun onAttach() {
        mapProvider.onAttach()
    }


    /**
     * The unit setting is read on the calling thread, and the runnable is posted to the main
     * looper so that it runs on the UI thread.
     */
    fun showSpeedWarning(speed: Int) {
        val unitType = SettingsStore(context).getDefaultSpeedUnitType()
        Handler(Looper.getMainLooper()).post(
            SpeedWarningRunnable(
                this,
                speed,
                unitType
            )
        )
    }

    fun showNavigationStateButton() {
        // handler is null while the view is detached, and then the cancel is skipped.
        handler?.removeCallbacks(resetIconRunnable)
        navigationStateImageView.visibility = VISIBLE
        navigationStateButton.visibility = VISIBLE
    }

    fun hideSpeedWarning() {
        textSpeedWarningValue.visibility = INVISIBLE
    }

    override fun onLowMemory() {
        mapProvider.onLowMemory()
    }

    /**
     * Resuming the engine also re-attaches this view to the presenter.
     */
    override fun onResume() {
        mapProvider.onResume()
        presenter.attachView(this)
    }

    /**
     * Clearing the presenter's view makes its safe-call view updates do nothing until onResume
     * attaches it again.
     */
    override fun onPause() {
        mapProvider.onPause()
        presenter.view = null
    }

    override fun onCreate(data: Bundle?) {
        mapProvider.onCreate(data)
    }

    override fun onDestroy() {
        mapProvider.onDestroy()
        presenter.view = null
    }

    override fun onStop() {
        mapProvider.onStop()
        presenter.view = null
    }

    override fun onStart() {
        mapProvider.onStart()
    }
}
