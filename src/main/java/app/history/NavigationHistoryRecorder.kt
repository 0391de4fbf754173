/*
 * Records device positions into a RecordedTrack while a HUD device is linked, then turns finished
 * tracks into stored and broadcast TripState summaries. It registers with the map controller at
 * construction, so callbacks start as soon as it exists. onLocationChanged grows the current
 * track. A lost link, a share request or a route recalculation hands the track to saveSession and
 * starts a fresh one. saveSession encodes and stores on an IO coroutine, then switches to the main
 * thread to notify listeners and clear the saving flag.
 */
package app.history

import android.location.Location
import address.Address2
import analytics.TrackingDispatcher
import routing.PolylineDecoder
import app.hud.integration.HudSettingsSync
import app.navigation3.GeoPoint
import app.navigation3.NavigationListener
import app.navigation3.Progress
import app.prefs.SettingsStore
import app.trip.TripState
import com.here.android.mpa.routing.Route
import com.yandex.mapkit.directions.driving.DrivingRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import map.MapContentEngine
import model.Track
import repository.AddressLocalRepository
import repository.TripRepository
import java.util.Date
import kotlin.math.max
import kotlin.math.min

class NavigationHistoryRecorder(
    private val locationProvider: MapContentEngine,
    private val sessionStore: TripRepository,
    private val navigationState: HudSettingsSync,
    private val speedSource: SettingsStore,
    private val trackStore: AddressLocalRepository,
    private val sessionNotifier: TrackingDispatcher
) : NavigationListener {

    /**
     * The track most recently handed to saveSession; its onNavigation flag is what listeners get
     * when a track is discarded.
     */
    private var finishedTrack: RecordedTrack? = null
    /**
     * When set, the summary of each saved navigation track is kept in lastSessionSummary.
     */
    var keepLastSession = false
    var lastSessionSummary: TripState? = null
    private val scope = CoroutineScope(Job() + Dispatchers.IO)
    val listeners = mutableListOf<SessionSavedListener>()

    // The track that we are building at the moment
    private var currentTrack = RecordedTrack(
        coordinates = mutableListOf(),
        sessionTimeStart = Date()
    )

    /**
     * True from the start of a save until listeners are notified; onShareTrack skips saving while
     * it is set.
     */
    private var saving = false

    var trackListener: TrackListener? = null

    fun saveSession(recordedTrack: RecordedTrack?) {
        // Null or discardable tracks reach listeners as a null summary without touching storage.
        if (recordedTrack == null || recordedTrack.isDiscardable) {
            listeners.forEach { it.onSessionSaved(null, finishedTrack?.onNavigation ?: false) }
            saving = false
            return
        }

        saving = true
        recordedTrack.sessionTimeFinish = Date()
        val tripState = TripState()

        scope.launch {
            recordedTrack.currentBaseTrack?.let {
                tripState.baseTrackPolyline = PolylineDecoder.encode(it, 6)
            }

            tripState.locationsPolyline = PolylineDecoder.encode(recordedTrack.coordinates, 6)
            tripState.startTime = recordedTrack.sessionTimeStart?.time ?: 0L
            // travelTime holds elapsed milliseconds; a start of 1 000 000 and a finish of 1 600 000
            // give 600 000.
            tripState.travelTime = (recordedTrack.sessionTimeFinish?.time ?: 0L) - tripState.startTime

            tripState.maxSpeed = recordedTrack.maxSpeed
            tripState.distance = recordedTrack.traveledDistance
            // distance is divided by the duration in seconds and capped by maxSpeed; 1200 over 600
            // 000 ms gives 2.0. A zero duration gives Infinity, because distance is at least 50
            // here, so min picks maxSpeed.
            tripState.avgSpeed = min(
                tripState.distance / (tripState.travelTime / 1000f),
                tripState.maxSpeed
            )

            val fuelConsumptionValue = speedSource.getFuelConsumptionValue()
            // distance is scaled per 100 000 by the consumption setting, then by the fuel cost
            // setting; 20 000 with consumption 8 gives 1.6, and cost 2 gives 3.2.
            tripState.fuel = (tripState.distance / 100_000f) * fuelConsumptionValue
            tripState.fuelCost = tripState.fuel * speedSource.getFuelCostValue()

            // first() and last() cannot throw, since tracks with fewer than two samples were
            // rejected before launching.
            val startPoint = recordedTrack.coordinates.first().let {
                locationProvider.lookup(it)
            }
            val endPoint = recordedTrack.coordinates.last().let {
                locationProvider.lookup(it)
            }

            tripState.startPoint = startPoint
            tripState.endPoint = endPoint

            sessionStore.save(tripState)

            // Notify listeners on the main thread
            CoroutineScope(Dispatchers.Main).launch {
                listeners.forEach { it.onSessionSaved(tripState, recordedTrack.onNavigation) }

                if (keepLastSession) {
                    if (recordedTrack.onNavigation) {
                        lastSessionSummary = tripState
                    }
                }

                saving = false
                sessionNotifier.onTripUpdated(tripState)
            }
        }
    }

    init {
        locationProvider.mapController.register(this)
    }

    /**
     * These callbacks are ignored; only location changes, share requests and route recalculations
     * affect recording.
     */
    override fun onPositionUpdate(course: Progress, position: GeoPoint, speed: Float) = Unit
    override fun onRouteChanged(track: Track) = Unit
    override fun onArrivalUpdate(location: Location, finishLocation: Location, address: Address2?) =
        Unit

    override fun onDistanceUpdate(distance: Long) = Unit
    override fun onElapsedTime(time: Long) = Unit
    override fun onSpeedChanged(speed: Int) = Unit

    override fun onLocationChanged(location: Location) {
        val isConnected = navigationState.connectedData.value ?: false
        val isTransitioning = isConnected && navigationState.deviceLabel != null

        // && binds tighter, so recording goes on when connected with a device label, or when a
        // label exists on a navigation track.
        if (isTransitioning || navigationState.deviceLabel != null && currentTrack.onNavigation) {
            val lastLocation = currentTrack.coordinates.lastOrNull()
            currentTrack.coordinates.add(location)
            currentTrack.maxSpeed = max(currentTrack.maxSpeed, location.speed)

            if (lastLocation != null) {
                // Distance accumulates in metres between consecutive samples; a track's first
                // sample adds nothing.
                currentTrack.traveledDistance += lastLocation.distanceTo(location)
            }

            trackListener?.onTrackUpdated(currentTrack)
        } else if (!currentTrack.isDiscardable) {
            // Not recording any more: save the track and start a new one that keeps the base route
            finishedTrack = currentTrack
            // A discardable track is left as is when recording stops, so later samples extend it
            // instead of starting over.
            saveSession(currentTrack)

            // The planned route carries over so the next recording still refers to it.
            val baseTrack = currentTrack.currentBaseTrack
            currentTrack = RecordedTrack(
                coordinates = mutableListOf(),
                sessionTimeStart = Date()
            ).apply {
                currentBaseTrack = baseTrack
            }
        }
    }

    override fun onShareTrack() {
        // During a save in flight the current track is not saved again, but it is replaced
        // regardless.
        if (!saving) {
            finishedTrack = currentTrack
            saveSession(currentTrack)
        }

        currentTrack = RecordedTrack(
            coordinates = mutableListOf(),
            sessionTimeStart = Date(),
            onNavigation = true
        )
    }

    override fun onRouteRecalculated(track: Track) {
        val last = currentTrack

        // Treat each recalculation as a new session
        if (!last.onNavigation) {
            finishedTrack = last
            saveSession(currentTrack)
        }

        // track.name selects how tag is read: HERE yields full route geometry, Yandex only its
        // request points, anything else an empty route. A mismatched tag type throws
        // ClassCastException.
        val points = when (track.name) {
            "MapTypeHere" -> ((track.tag) as Route).routeGeometry.map {
                Location("").apply {
                    latitude = it.latitude
                    longitude = it.longitude
                }
            }

            "MapTypeYandex" -> {
                val driving = (track.tag) as DrivingRoute
                ((driving.requestPoints?.map {
                    Location("").apply {
                        latitude = it.point.latitude
                        longitude = it.point.longitude
                    }
                }))?.toMutableList() ?: mutableListOf()
            }

            else -> mutableListOf<Location>()
        }

        currentTrack = RecordedTrack(
            coordinates = mutableListOf(),
            sessionTimeStart = Date(),
            onNavigation = true
        ).apply {
            currentBaseTrack = points
        }
    }

    override fun notifyStart() {}
    override fun notifyStop() {}

    /**
     * tripState is null when the track was discarded rather than stored.
     */
    interface SessionSavedListener {
        fun onSessionSaved(tripState: TripState?, onNavigation: Boolean)
    }

    /**
     * Called after every recorded sample with the live, still-mutable track.
     */
    interface TrackListener {
        fun onTrackUpdated(track: RecordedTrack)
    }
}
