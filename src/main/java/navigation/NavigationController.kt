/*
 * Drives turn-by-turn guidance on the SDK's NavigationManager singleton and turns its events into
 * listener callbacks, HUD maneuver packets and notification updates. startRoute must run first. It
 * fetches the navigator, registers the SDK listeners and a minute-tick receiver, builds the step
 * list and starts guidance; setPaused tears this down. The position, new-instruction and reroute
 * callbacks share the mutable fields below and all feed sendManeuverUpdate, which limits how often
 * packets go to trafficListener. A successful reroute wraps the new route in a Track and calls
 * startRoute again in restart mode.
 */
package navigation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.navigation2.ManeuverIconMapper
import app.navigation3.GeoPoint
import app.navigation3.NavigationListener
import app.navigation3.NavigationManager2
import app.navigation3.Progress
import app.navigation3.RouteSummary
import app.notification.HudNotification
import app.prefs.SettingsStore
import app.voice.VoiceCatalogDownloadListener
import com.here.android.mpa.common.GeoPosition
import com.here.android.mpa.common.MatchedGeoPosition
import com.here.android.mpa.guidance.NavigationManager
import com.here.android.mpa.guidance.VoiceCatalog
import com.here.android.mpa.routing.Maneuver
import com.here.android.mpa.routing.Route
import com.here.android.mpa.routing.RouteResult
import com.here.android.mpa.routing.RoutingError
import com.renrovel.drive.R
import com.renrovel.drive.views.navigation.ManeuverMapper
import com.cydevia.network.packet.command.HudManeuverCommandPacket
import model.Track
import ui2.TaskRunnable
import java.lang.ref.WeakReference
import java.util.Date
import java.util.EnumSet
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class NavigationController(context: Context, listener: NavigationListener) :
    NavigationManager2(context, listener) {

    /**
     * Assigned only in startRoute; members that read it without an isInitialized check throw if
     * startRoute has not run.
     */
    lateinit var navigator: NavigationManager
    /**
     * Its tag must hold a Route, because startRoute and the listeners cast it directly.
     */
    private var currentRoute: Track? = null
    private lateinit var notification: HudNotification
    /**
     * Metres summed from consecutive matched positions with Location.distanceTo; reset to zero by
     * setPaused.
     */
    private var distanceTraveled = 0f
    /**
     * Grows by one minute per time tick while focus is granted, so it counts whole minutes rather
     * than measuring exact time.
     */
    private var elapsedMillis: Long = 0
    private var currentManeuver: Maneuver? = null
    private var lastLocation: Location? = null
    /**
     * Used as a time gate. startRoute sets it a few seconds ahead, and a reroute notice is sent
     * only once the current time has passed it.
     */
    private var estimatedArrival = Date(0)
    /**
     * Counts consecutive position updates whose next maneuver could not be matched in the route; a
     * match resets it to zero.
     */
    private var missedManeuverCount = 0
    private var lastManeuver: Maneuver? = null
    /**
     * Distance to the next maneuver at the last packet actually sent; it is the baseline for the
     * 50 m change test in sendManeuverUpdate.
     */
    private var lastManeuverDistance: Long = 0
    /**
     * Rebuilt on every startRoute, so a reroute replaces the step list rather than appending to
     * it.
     */
    private var routeSteps = ArrayList<RouteSummary>()
    /**
     * Set when a reroute begins and cleared when it ends, so repeated begin events during one
     * reroute send a single notice.
     */
    private var rerouting = false
    /**
     * Remaining distance to the destination when the reroute began; used to carry the distance
     * already covered into the new route's total.
     */
    private var rerouteDistance: Int = 0
    /**
     * Set once the near-destination check has posted its task; nothing in this class clears it.
     */
    var destinationAlertSent = false
    /**
     * Tracks whether timeTickReceiver is registered so startRoute can unregister it before
     * registering it again.
     */
    private var receiverRegistered = false

    override fun onLocationReceived(location: Location?) {
        location?.let { listener.onLocationChanged(it) }
    }

    /**
     * Called when the position stays slow and close to the destination after the alert: guidance
     * ends as if the user finished it, which stops the navigator and shares the track.
     */
    fun setArrived(arrived: Boolean) {
        if (arrived) setPaused(true)
    }

    /**
     * An empty list is reported as null, so callers see null before the first startRoute.
     */
    override fun getRoutes(): ArrayList<RouteSummary>? {
        return if (routeSteps.isEmpty()) null else routeSteps
    }

    override fun getRoute(): Track? {
        return currentRoute
    }

    /**
     * Requires startRoute to have run, because navigator is lateinit.
     */
    override fun getStreamType(): Int {
        return navigator.audioPlayer.streamId
    }

    /**
     * Only records the SDK's next maneuver; packets for it are sent from the instruction and
     * position listeners.
     */
    private val maneuverListener = object : NavigationManager.ManeuverEventListener() {
        override fun onManeuverEvent() {
            currentManeuver = navigator.nextManeuver
        }
    }

    /**
     * ACTION_TIME_TICK fires once a minute and can only be received by a receiver registered at
     * runtime, which startRoute does.
     */
    private val timeTickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_TIME_TICK -> {
                    if (isFocusGranted) {
                        // Ticks that arrive before startRoute grants focus, or after setPaused
                        // clears it, add nothing.
                        elapsedMillis += 60 * 1000 // Minute
                        listener.onDistanceUpdate(elapsedMillis)
                    }
                }
            }
        }
    }

    private val alternativeRoutesObserver: NavigationManager.AlternativeRoutesListener =
        object : NavigationManager.AlternativeRoutesListener() {
            override fun onAlternativeRoutesUpdated(routes: List<Route>) {
                super.onAlternativeRoutesUpdated(routes)
            }
        }

    private val speedWarningObserver: NavigationManager.SpeedWarningListener = object : NavigationManager.SpeedWarningListener() {

        override fun onSpeedExceeded(warning: String, speed: Float) {
            super.onSpeedExceeded(warning, speed)
        }

        override fun onSpeedExceededEnd(warning: String, speed: Float) {
            super.onSpeedExceededEnd(warning, speed)
        }
    }

    private val rerouteListener = object : NavigationManager.RerouteListener() {

        override fun onRerouteBegin() {
            super.onRerouteBegin()
            Log.d("testQWE", "onRerouteBegin")
            // Only the first begin event of a reroute captures rerouteDistance and builds the
            // "recalculating" packet.
            if (!rerouting) {
                rerouting = true
                rerouteDistance = navigator.destinationDistance.toInt()
                val maneuver = HudManeuverCommandPacket()
                maneuver.maneuverType = -1
                maneuver.streetName = context.resources.getString(R.string.navigation_recalculating)
                val now = Date()
                // Because startRoute sets estimatedArrival a few seconds ahead, reroutes that
                // begin right after a start send no notice.
                if (estimatedArrival < now)
                    trafficListener?.onPacketReceived(maneuver)
            }
        }

        override fun onRerouteEnd(routeResult: RouteResult, error: RoutingError?) {
            super.onRerouteEnd(routeResult, error)
            Log.d("testQWE", "onRerouteEnd")
            // On failure rerouting is cleared, so a later begin event sends a new notice. The
            // listener instead gets the last position and the route's start point, and only if
            // both are known.
            if (error != null && error != RoutingError.NONE) {
                rerouting = false
                val startPoint = currentRoute?.startPoint
                val location = lastLocation
                if (startPoint != null && location != null) {
                    val coordinate = Location("navigator")
                    coordinate.latitude = startPoint.coordinate.latitude
                    coordinate.longitude = startPoint.coordinate.longitude
                    listener.onArrivalUpdate(location, coordinate, null)
                }
            } else {
                rerouting = false
                val track = Track()
                track.name = "MapTypeHere"
                track.tag = routeResult.route
                // Example: previous value 10000, rerouteDistance 6000, new route length 6500,
                // giving 10000 - 6000 + 6500 = 10500. With no current route, the new route length
                // alone is used.
                track.longitude =
                    currentRoute?.longitude?.minus(rerouteDistance)?.plus(routeResult.route.length)
                        ?: routeResult.route.length.toDouble()
                currentRoute = track

                // Restart mode keeps the existing notification and makes startRoute report
                // onRouteChanged.
                startRoute(track, true)
            }
        }
    }

    /**
     * Resets the route and counters and stops guidance and audio whatever value paused has.
     */
    override fun setPaused(paused: Boolean) {
        isFocusGranted = false

        currentRoute = null
        distanceTraveled = 0f
        lastLocation = null
        listener.onShareTrack()

        // Each navigator call is guarded because setPaused may run before any route was started.
        if (::navigator.isInitialized) {
            navigator.stop()
            navigator.removeManeuverEventListener(maneuverListener)
            navigator.removeNewInstructionEventListener(newInstructionListener)
            navigator.removeAlternativeRoutesListener(alternativeRoutesObserver)
            navigator.removePositionListener(positionListener)
            navigator.removeRerouteListener(rerouteListener)
            navigator.removeSpeedWarningListener(speedWarningObserver)
        }

        elapsedMillis = 0

        if (receiverRegistered)
            context.applicationContext.unregisterReceiver(timeTickReceiver)

        receiverRegistered = false

        if (::notification.isInitialized) {
            notification.cancel(notification.notificationId)
        }

        abandonFocus()

        if (::navigator.isInitialized) {
            navigator.audioPlayer.stop()
            navigator.removeAudioFeedbackListener(audioListener)
            navigator.setEnabledAudioEvents(EnumSet.noneOf(NavigationManager.AudioEvent::class.java))
        }
    }

    /**
     * Precondition: track.tag must be a Route; a null tag throws at the cast below.
     */
    override fun startRoute(track: Track, isRestart: Boolean) {
        // Unregistering first keeps a single registration of timeTickReceiver when startRoute runs
        // again on a reroute.
        if (receiverRegistered)
            context.applicationContext.unregisterReceiver(timeTickReceiver)

        receiverRegistered = false

        val intent = IntentFilter()
        intent.addAction(Intent.ACTION_TIME_TICK)
        context.applicationContext.registerReceiver(timeTickReceiver, intent)

        receiverRegistered = true

        navigator = NavigationManager.getInstance()

        // A first start always builds a new notification, while a restart reuses it if one exists.
        if (!isRestart || !::notification.isInitialized)
            notification = HudNotification(context, this)

        // Voice events are enabled here only when voice is enabled in settings; the position
        // listener re-checks this setting on every update.
        if (SettingsStore(context).voiceEnabled) {
            navigator.setEnabledAudioEvents(EnumSet.copyOf(listOf<NavigationManager.AudioEvent>(
                NavigationManager.AudioEvent.ROUTE,
                NavigationManager.AudioEvent.MANEUVER,
            )))

            VoiceCatalog.getInstance()
                .downloadCatalog(VoiceCatalogDownloadListener(VoiceCatalog.getInstance(), this))
        }

        navigator.mapUpdateMode = NavigationManager.MapUpdateMode.POSITION_ANIMATION
        navigator.realisticViewMode = NavigationManager.RealisticViewMode.DAY

        navigator.setNaturalGuidanceMode(EnumSet.of(NavigationManager.NaturalGuidanceMode.JUNCTION))
        navigator.setTrafficAvoidanceMode(NavigationManager.TrafficAvoidanceMode.DISABLE)
        // Alternative routes and traffic avoidance are turned off, so the alternatives observer is
        // not expected to receive routes.
        navigator.setAlternativeRoutesNumber(0, 0)
        navigator.distanceUnit = if (SettingsStore(context).speedUnitType == 0)
            NavigationManager.UnitSystem.METRIC
        else
            NavigationManager.UnitSystem.IMPERIAL_US

        navigator.isSpeedWarningEnabled = true

        // The SDK is given weak references; the strong references in this object's fields keep the
        // listeners alive.
        navigator.addManeuverEventListener(WeakReference(maneuverListener))
        navigator.addNewInstructionEventListener(WeakReference(newInstructionListener))
        navigator.addAlternativeRoutesListener(WeakReference(alternativeRoutesObserver))
        navigator.addPositionListener(WeakReference(positionListener))
        navigator.addRerouteListener(WeakReference(rerouteListener))
        navigator.addSpeedWarningListener(WeakReference(speedWarningObserver))

        currentRoute = track

        val route = currentRoute?.tag as Route

        navigator.startNavigation(route)

        // One RouteSummary per route maneuver, in route order, with its icon taken from
        // ManeuverIconMapper.
        routeSteps = ArrayList()

        route.maneuvers.forEach {
            val maneuver = ManeuverMapper.toHwRouteStep(context.resources, it)
            val info = ManeuverIconMapper.iconFor(maneuver)

            routeSteps.add(
                RouteSummary(
                    it.nextRoadName,
                    maneuver.maneuverShortTextInstruction,
                    maneuver.maneuverLongTextInstruction,
                    it.distanceToNextManeuver.toDouble(),
                    info.iconType,
                    info.reverse
                )
            )
        }

        // When muted, the route is simulated with the value 15 instead of following real
        // positions; the position listener then forwards each simulated location.
        if (isMuted) {
            navigator.simulate(route, 15)
        }

        val maneuver = route.firstManeuver

        // A first start reports onRouteRecalculated, and a restart after a reroute reports
        // onRouteChanged.
        if (!isRestart)
            listener.onRouteRecalculated(track)
        else
            listener.onRouteChanged(track)

        listener.onDistanceUpdate(elapsedMillis)
        listener.onElapsedTime(
            navigator.getEta(
                false,
                Route.TrafficPenaltyMode.DISABLED
            ).time
        )
        // The initial progress is step 1 with the first maneuver's distance, or 0.0 when the route
        // has no first maneuver.
        listener.onPositionUpdate(
            Progress(1, maneuver?.distanceToNextManeuver?.toDouble() ?: 0.0),
            GeoPoint(
                navigator.destinationDistance.toDouble(),
                route.length.toDouble()
            ),
            distanceTraveled
        )

        // Set only after the initial callbacks, so time ticks start counting from here.
        isFocusGranted = true

        // The first maneuver is sent right away
        maneuver?.apply {
            run run@{
                sendManeuverUpdate(this@NavigationController, context, this)
            }
        }

        // Suppress the rerouting notice for the first 8 seconds
        estimatedArrival.time = Date().time + 6000 + 2000
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    /**
     * Handles a new SDK instruction: refreshes currentManeuver, may report a progress step, sends
     * a maneuver update and reports a fresh ETA.
     */
    private val newInstructionListener = object : NavigationManager.NewInstructionEventListener() {
        override fun onNewInstructionEvent() {
            currentManeuver = navigator.nextManeuver

            val route = currentRoute?.tag as Route

            // A progress update is sent for each route maneuver that has the same
            // distanceFromStart as the current one and whose distanceFromPreviousManeuver is more
            // than 10 larger.
            route.maneuvers.forEachIndexed { index, maneuver ->
                val previousManeuverDistance = currentManeuver
                if (previousManeuverDistance != null) {
                    if (maneuver.distanceFromStart == previousManeuverDistance.distanceFromStart) {
                        if (maneuver.distanceFromPreviousManeuver - previousManeuverDistance.distanceFromPreviousManeuver > 10) {
                            listener.onPositionUpdate(
                                Progress(
                                    index,
                                    navigator.nextManeuver?.distanceToNextManeuver?.toDouble() ?: 0.0
                                ),
                                GeoPoint(
                                    navigator.destinationDistance.toDouble(),
                                    route.length.toDouble()
                                ),
                                distanceTraveled
                            )
                        }
                    }
                }
            }

            run run@{
                currentManeuver?.apply {
                    sendManeuverUpdate(this@NavigationController, context, this)
                }
            }

            listener.onElapsedTime(
                navigator.getEta(
                    false,
                    Route.TrafficPenaltyMode.DISABLED
                ).time
            )
        }

    }

    /**
     * Ties audio focus to SDK voice output: focus is requested when speech starts and abandoned
     * when speech or vibration ends.
     */
    private val audioListener = object : NavigationManager.AudioFeedbackListener() {
        override fun onAudioEnd() {
            abandonFocus()
        }

        override fun onAudioStart() {
            if (!focusHeld)
                requestFocus()
        }

        override fun onVibrationEnd() {
            abandonFocus()
        }
    }

    /**
     * Runs on every matched position. It applies the voice setting, converts the position to a
     * Location, adds to the distance travelled, reports the speed limit and progress, and checks
     * for arrival.
     */
    private val positionListener = object : NavigationManager.PositionListener() {
        override fun onPositionUpdated(geoPosition: GeoPosition) {
            // The voice setting is read on every update, so turning it off during guidance stops
            // the audio player and disables audio events on the next position.
            if (SettingsStore(context).voiceEnabled) {
                if (!focusHeld)
                    requestFocus()

                navigator.addAudioFeedbackListener(WeakReference(audioListener))
                navigator.setEnabledAudioEvents(
                    EnumSet.copyOf(
                        listOf<NavigationManager.AudioEvent>(
                            NavigationManager.AudioEvent.ROUTE,
                            NavigationManager.AudioEvent.MANEUVER,
                        )
                    )
                )
            } else {
                navigator.audioPlayer.stop()

                navigator.removeAudioFeedbackListener(audioListener)
                navigator.setEnabledAudioEvents(EnumSet.noneOf(NavigationManager.AudioEvent::class.java))
            }

            // The cast assumes the SDK always delivers a MatchedGeoPosition while navigating; any
            // other subtype throws.
            val position = geoPosition as MatchedGeoPosition
            val nextLocation = Location("")
            nextLocation.latitude = position.coordinate.latitude
            nextLocation.longitude = position.coordinate.longitude
            nextLocation.speed = position.speed.toFloat()
            nextLocation.bearing = position.heading.toFloat()
            nextLocation.altitude = position.coordinate.altitude
            // The larger of the latitude and longitude accuracies is used as one accuracy value
            // for the Location.
            nextLocation.accuracy =
                max(position.latitudeAccuracy, position.longitudeAccuracy).toFloat()

            // The first position after a start has no predecessor and adds nothing.
            lastLocation?.apply {
                distanceTraveled += this.distanceTo(nextLocation)
            }

            lastLocation = nextLocation

            if (isMuted)
                listener.onLocationChanged(nextLocation)

            // Method 0 reports the road's speed limit; when the road element or its limit is
            // missing, it falls back to the configured speedAlertsValue.
            if (SettingsStore(context).speedAlertsMethod == 0) {
                val speed = position.roadElement?.speedLimit?.toDouble()?.let {
                    // The limit is multiplied by 3.6 for unit type 0 and by 2.23694 otherwise. For
                    // example, 13.89 gives 50 with the first factor and 31 with the second.
                    if (SettingsStore(context).speedUnitType == 0)
                        (it * 3.6f).roundToInt()
                    else
                        (it * 2.23694f).roundToInt()
                }
                listener.onSpeedChanged(speed ?: SettingsStore(context).speedAlertsValue)
            }

            // Stays false when the SDK has no next maneuver, so missedManeuverCount then
            // increases.
            var found = false

            navigator.nextManeuver?.apply {
                run run@{
                    sendManeuverUpdate(this@NavigationController, context, this)
                }

                val route = currentRoute?.tag as Route

                var step = 0

                // A route maneuver matches when icon, turn and action are equal and it lies within
                // 5 m. The first match sets the step, and with no match the step stays 0.
                for ((index, maneuver) in route.maneuvers.withIndex()) {
                    if (this.coordinate != null && maneuver.coordinate != null) {
                        val matchingIcons = maneuver.icon == this.icon
                        val matchingTurns = maneuver.turn == this.turn
                        val matchingAction = maneuver.action == this.action
                        val isNear = maneuver.coordinate.distanceTo(this.coordinate) < 5
                        if (matchingIcons && matchingTurns && matchingAction && isNear) {
                            step = index
                            found = true
                            break
                        }
                    }
                }

                if (step == 3) {
                    this.coordinate
                    System.out.print("")
                }

                // The second GeoPoint value is currentRoute.longitude, which carries the adjusted
                // total after a reroute, rather than the raw route length.
                listener.onPositionUpdate(
                    Progress(step, navigator.nextManeuverDistance.toDouble()),
                    GeoPoint(
                        navigator.destinationDistance.toDouble(),
                        currentRoute?.longitude ?: 0.0
                    ),
                    distanceTraveled
                )

                // Slow and close to the destination: check for route completion manually
                if (position.speed < 10) {
                    // The check runs only when speed is below 10 and less than 100 remain. It
                    // posts TaskRunnable to the main looper with a 10000 ms delay, and
                    // destinationAlertSent keeps it to one post.
                    val distanceRemaining = navigator.destinationDistance
                    if (distanceRemaining < 100 && !destinationAlertSent) {
                        destinationAlertSent = true
                        Handler(Looper.getMainLooper()).postDelayed(
                            TaskRunnable(
                                this@NavigationController,
                                position
                            ), 10000
                        )
                    }
                }
            }

            if (!found) {
                missedManeuverCount++
            } else {
                missedManeuverCount = 0
            }
        }

    }

    companion object {

        /**
         * Sends a HUD packet and updates the notification only when the maneuver changed
         * noticeably. The SDK callbacks call it often, and it filters out near-duplicate updates.
         */
        fun sendManeuverUpdate(
            navigationController: NavigationController,
            context: Context,
            maneuver: Maneuver
        ) {
            var send = false
            // A packet is sent on the first call, or when the maneuver moved more than 5 m, or
            // when the distance to it differs by more than 50 from the last sent distance (for
            // example 400 then 340). A null coordinate on the stored maneuver throws here.
            if (navigationController.lastManeuver == null ||
                navigationController.lastManeuver!!.coordinate!!.distanceTo(maneuver.coordinate) > 5.0 ||
                abs(navigationController.lastManeuverDistance - navigationController.navigator.nextManeuverDistance.toInt()) > 50
            ) {
                send = true
            }
            // The maneuver is stored even when nothing is sent, but lastManeuverDistance changes
            // only when a packet is sent.
            navigationController.lastManeuver = maneuver

            if (send) {
                navigationController.lastManeuverDistance = navigationController.navigator.nextManeuverDistance
                val descriptor = ManeuverMapper.toHwRouteStep(context.resources, maneuver)
                // The packet's street text holds three lines: the short instruction, the next road
                // name and the current road name.
                var streetName = "${descriptor.maneuverShortTextInstruction}\n${maneuver.nextRoadName}\n${maneuver.roadName}"
                var direction = maneuver.angle
                var isRightDriving = true

                // Left-side driving keeps the SDK angle; otherwise it is mirrored as 360 minus the
                // angle, so 90 becomes 270.
                if (descriptor.drivingSide == ManeuverMapper.DrivingSide.DRIVING_SIDE_LEFT) {
                    isRightDriving = false
                } else {
                    direction = 360 - maneuver.angle
                }

                // The heading is capped at 320, and 0 also maps to 320. For example, an angle of 0
                // or 30 on the right side gives 360 or 330, and both become 320.
                if (direction == 0 || direction > 320)
                    direction = 320

                var maneuverType = descriptor.maneuverTypeInt
                // Maneuver type 6 is sent as 7; all other types pass through unchanged.
                if (maneuverType == 6)
                    maneuverType = 7

                val maneuverPacket = HudManeuverCommandPacket()
                maneuverPacket.streetName = streetName
                maneuverPacket.maneuverType = maneuverType
                maneuverPacket.maneuverDirection = descriptor.maneuverDirectionInt
                maneuverPacket.distance = navigationController.navigator.nextManeuverDistance.toInt()
                maneuverPacket.initialHeading = 0
                maneuverPacket.finalHeading = direction
                maneuverPacket.exitIndex = descriptor.exit
                maneuverPacket.isRightSideDrivingSide = isRightDriving

                // The packet goes to trafficListener only when one is set; the notification below
                // is updated either way.
                navigationController.trafficListener?.onPacketReceived(maneuverPacket)

                val maneuverInfo = ManeuverIconMapper.iconFor(descriptor)

                // The notification must already exist, which startRoute ensures before any
                // listener can fire.
                navigationController.notification.update(
                    "",
                    navigationController.navigator.nextManeuverDistance.toInt(),
                    maneuverInfo,
                    navigationController.navigator.getEta(
                        false,
                        Route.TrafficPenaltyMode.DISABLED
                    )
                )
            }
        }

    }

}
