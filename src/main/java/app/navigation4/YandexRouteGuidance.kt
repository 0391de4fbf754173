/*
 * Turn-by-turn guidance for routes from Yandex MapKit, which has no guidance of its own here: the
 * app follows the position along the route's geometry itself. startRoute turns the route's sections
 * into RouteSteps (TurnInstructions, RouteStepIconMapper) and its geometry into segments (YndxPolygon). Each
 * position is matched to the segment it fits best (GeoUtils.segmentScore through
 * DistanceComparator); from that come the progress, the remaining distance and ETA for the
 * listener, a HUD maneuver packet whenever the next step changes and spoken prompts
 * (VoicePromptBuilder, synthesised by the speech server). Positions come from the location client;
 * in demo mode (muted) they are simulated along the route once a second, as HERE's simulate does.
 * Three fixes in a row off the route ask the listener for a new route (onArrivalUpdate); arriving
 * within 20 m of the end finishes guidance.
 */
package app.navigation4

import android.content.Context
import android.location.Location
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import app.navigation2.RouteStepIconMapper
import app.navigation2.TurnInstructions
import app.navigation3.GeoPoint
import app.navigation3.NavigationListener
import app.navigation3.NavigationManager2
import app.navigation3.Progress
import app.navigation3.RouteSummary
import app.prefs.SettingsStore
import app.util.GeoUtils
import app.voice.AudioPlayLambda
import app.voice.SynthesisRequestLambda
import app.voice.TokenCallback
import app.voice.VoicePromptBuilder
import com.cydevia.network.packet.command.HudManeuverCommandPacket
import com.renrovel.drive.models.map.navigation.yandex.voice.HwSaluteSpeechNetwork
import com.renrovel.drive.models.map.navigation.yandex.voice.SpeechPlayer
import com.yandex.mapkit.directions.driving.DrivingRoute
import com.yandex.mapkit.geometry.Point
import model.Track
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Date
import java.util.UUID

class YandexRouteGuidance(context: Context, listener: NavigationListener) : NavigationManager2(context, listener) {

    private var currentRoute: Track? = null
    private var steps = ArrayList<RouteStep>()
    /** Distance from the route start to each step's start, metres. */
    private var stepStarts = DoubleArray(0)
    private var segments = ArrayList<YndxPolygon>()
    /** Distance from the route start to each geometry point, metres. */
    private var along = DoubleArray(0)
    private var routeSteps = ArrayList<RouteSummary>()
    private var length = 0.0
    private var speed = 0.0
    private var segmentIndex = 0
    private var nextStep = -1
    private var offRoute = 0
    private var distanceTraveled = 0f
    private var lastLocation: Location? = null
    private var startTime = 0L
    private var announced = HashSet<Int>()
    private val prompts = VoicePromptBuilder(context)
    private val player = SpeechPlayer()
    private val handler = Handler(Looper.getMainLooper())
    private var simulated = 0.0
    private val simulation = object : Runnable {
        override fun run() {
            if (currentRoute == null) return
            simulated = minOf(simulated + SIMULATION_SPEED, length)
            val location = locationAt(simulated)
            listener.onLocationChanged(location)
            follow(location)
            if (currentRoute != null && simulated < length) handler.postDelayed(this, 1000)
        }
    }

    override fun getRoutes(): ArrayList<RouteSummary>? = if (routeSteps.isEmpty()) null else routeSteps

    override fun getRoute(): Track? = currentRoute

    override fun getStreamType(): Int = AudioManager.STREAM_MUSIC

    override fun startRoute(t: Track, next: Boolean) {
        val track = t
        val route = track.tag as DrivingRoute
        handler.removeCallbacks(simulation)
        currentRoute = track
        val points = route.geometry.points
        along = DoubleArray(points.size)
        segments = ArrayList()
        for (i in 1 until points.size) {
            along[i] = along[i - 1] + GeoUtils.distanceMeters(points[i - 1], points[i])
            segments.add(YndxPolygon(points[i - 1], points[i], GeoUtils.bearingDegrees(points[i - 1], points[i])))
        }
        length = along.lastOrNull() ?: 0.0
        speed = if (route.metadata.weight.time.value > 0) length / route.metadata.weight.time.value else SIMULATION_SPEED
        steps = ArrayList()
        routeSteps = ArrayList()
        val sections = route.sections
        stepStarts = DoubleArray(sections.size)
        sections.forEachIndexed { i, section ->
            val begin = section.geometry.begin
            val index = minOf(begin.segmentIndex, points.size - 2).coerceAtLeast(0)
            stepStarts[i] = along[index] + (along[index + 1] - along[index]) * begin.segmentPosition
            val step = RouteStep(
                coordinate = points[if (begin.segmentPosition >= 1.0) index + 1 else index],
                distanceAlongStep = section.metadata.weight.distance.value,
                streetName = section.metadata.annotation.toponym ?: "",
                geometry = section.geometry
            )
            TurnInstructions.buildInstruction(context.resources, step, section, i == sections.size - 1, i == 0)
            steps.add(step)
            val icon = RouteStepIconMapper.iconFor(step)
            routeSteps.add(RouteSummary(step.streetName, step.maneuverShortTextInstruction, step.maneuverLongTextInstruction,
                step.distanceAlongStep, icon.iconType, icon.reverse))
        }
        segmentIndex = 0
        nextStep = -1
        offRoute = 0
        simulated = 0.0
        announced = HashSet()
        if (!next) {
            distanceTraveled = 0f
            startTime = Date().time
        }

        if (!next) listener.onRouteRecalculated(track) else listener.onRouteChanged(track)
        listener.onDistanceUpdate(Date().time - startTime)
        listener.onElapsedTime(eta(length))
        listener.onPositionUpdate(Progress(1, stepStarts.getOrElse(1) { length }), GeoPoint(length, length), distanceTraveled)
        isFocusGranted = true
        advanceTo(1)
        if (isMuted) handler.postDelayed(simulation, 1000)
    }

    override fun setPaused(b: Boolean) {
        isFocusGranted = false
        handler.removeCallbacks(simulation)
        currentRoute = null
        distanceTraveled = 0f
        lastLocation = null
        listener.onShareTrack()
        abandonFocus()
    }

    override fun onLocationReceived(location: Location?) {
        if (location == null) return
        listener.onLocationChanged(location)
        if (!isMuted) follow(location)
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    private fun eta(remaining: Double): Long = Date().time + (if (speed > 0) remaining / speed * 1000 else 0.0).toLong()

    private fun locationAt(distance: Double): Location {
        var i = 0
        while (i < segments.size - 1 && along[i + 1] <= distance) i++
        val segment = segments[i]
        val f = if (along[i + 1] > along[i]) ((distance - along[i]) / (along[i + 1] - along[i])).coerceIn(0.0, 1.0) else 1.0
        val p = GeoUtils.interpolate(segment, f.toFloat())
        return Location("simulated").apply {
            latitude = p.latitude
            longitude = p.longitude
            bearing = segment.direction.toFloat()
            speed = if (distance < length) SIMULATION_SPEED.toFloat() else 0f
            time = Date().time
        }
    }

    /**
     * Matches a position to the route and reports where guidance stands.
     */
    private fun follow(location: Location) {
        val route = currentRoute ?: return
        if (segments.isEmpty()) return
        val point = Point(location.latitude, location.longitude)
        // Segments near the last match are searched, so a route that passes a place twice keeps
        // its order.
        val from = maxOf(0, segmentIndex - 2)
        val candidates = segments.subList(from, minOf(segments.size, segmentIndex + 20))
        val best = candidates.minWithOrNull(DistanceComparator<YndxPolygon>(point, location.bearing.toDouble())) ?: return
        if (GeoUtils.segmentScore(best, point, location.bearing.toDouble()) >= 4.0 && location.speed > 0) {
            if (++offRoute >= 3) {
                offRoute = 0
                val end = segments.last().endOriginalLocation
                listener.onArrivalUpdate(location, Location("route").apply {
                    latitude = end.latitude
                    longitude = end.longitude
                }, null)
            }
            return
        }
        offRoute = 0
        segmentIndex = from + candidates.indexOf(best)
        val traveled = along[segmentIndex] + projected(best, point)
        val remaining = (length - traveled).coerceAtLeast(0.0)
        lastLocation?.let { distanceTraveled += it.distanceTo(location) }
        lastLocation = location

        var step = steps.size - 1
        for (i in 1 until stepStarts.size) {
            if (stepStarts[i] > traveled) {
                step = i
                break
            }
        }
        val toStep = (stepStarts.getOrElse(step) { length } - traveled).coerceAtLeast(0.0)
        if (step != nextStep) advanceTo(step)
        speak(step, toStep.toInt())

        val settings = SettingsStore(context)
        if (settings.speedAlertsMethod == 0) listener.onSpeedChanged(settings.speedAlertsValue)
        listener.onPositionUpdate(Progress(step, toStep), GeoPoint(remaining, route.longitude), distanceTraveled)
        listener.onElapsedTime(eta(remaining))
        listener.onDistanceUpdate(Date().time - startTime)

        if (remaining < ARRIVAL_DISTANCE) setPaused(true)
    }

    /** Metres from the segment's start to the point's projection on it. */
    private fun projected(segment: YndxPolygon, point: Point): Double {
        val start = segment.startOriginalLocation
        val end = segment.endOriginalLocation
        val dLat = end.latitude - start.latitude
        val dLon = end.longitude - start.longitude
        val norm = dLat * dLat + dLon * dLon
        if (norm == 0.0) return 0.0
        val t = (((point.latitude - start.latitude) * dLat + (point.longitude - start.longitude) * dLon) / norm).coerceIn(0.0, 1.0)
        return GeoUtils.distanceMeters(start, GeoUtils.interpolate(segment, t.toFloat()))
    }

    /**
     * The step ahead changed: the HUD gets its maneuver.
     */
    private fun advanceTo(step: Int) {
        nextStep = step
        val routeStep = steps.getOrNull(step) ?: return
        val packet = HudManeuverCommandPacket()
        packet.streetName = "${routeStep.maneuverShortTextInstruction}\n${routeStep.streetName}\n${steps.getOrNull(step - 1)?.streetName ?: ""}"
        packet.maneuverType = if (routeStep.maneuverTypeInt == 6) 7 else routeStep.maneuverTypeInt
        packet.maneuverDirection = routeStep.maneuverDirectionInt
        packet.distance = (stepStarts[step] - (stepStarts.getOrElse(step - 1) { 0.0 })).toInt()
        packet.initialHeading = 0
        packet.finalHeading = routeStep.finalHeading.toInt()
        packet.exitIndex = routeStep.exit
        packet.isRightSideDrivingSide = routeStep.isDrivingSideLeft != true
        trafficListener?.onPacketReceived(packet)
    }

    /**
     * Announces the step ahead once in each of the distance windows (and once more just before
     * it), when voice is on and guidance is not muted.
     */
    private fun speak(step: Int, distance: Int) {
        if (isMuted || !SettingsStore(context).voiceEnabled) return
        val window = ANNOUNCE_AT.indexOfFirst { distance <= it }
        if (window < 0 || !announced.add(step * 10 + window)) return
        val current = steps.getOrNull(step) ?: return
        val following = steps.getOrNull(step + 1)
        val followingDistance = following?.let { (stepStarts[step + 1] - stepStarts[step]).toInt() }
        // A step that closely follows is chained into the same prompt.
        prompts.exitOrderEnabled = following != null && (followingDistance ?: 0) < prompts.shortDistance
        val text = prompts.buildPrompt(current, distance, following ?: current, followingDistance ?: 0, distance < 50)
        if (text.isBlank()) return
        if (!focusHeld) requestFocus()
        val network = HwSaluteSpeechNetwork()
        network.baseUrl = SettingsStore(context).prefs.getString("SPEECH_URL", network.baseUrl) ?: network.baseUrl
        val body = text.toRequestBody("application/text".toMediaType())
        network.createApi(network.baseUrl)
            .requestToken("Basic", UUID.randomUUID().toString(), "SALUTE_SPEECH_PERS")
            .enqueue(TokenCallback(network) { token ->
                SynthesisRequestLambda(network, body, AudioPlayLambda(player, text, context)).invoke(token ?: "")
            })
    }

    companion object {
        /** Metres per second of a simulated drive (as HERE's simulate is given). */
        const val SIMULATION_SPEED = 15.0
        const val ARRIVAL_DISTANCE = 20.0
        val ANNOUNCE_AT = intArrayOf(50, 200, 500, 1000)
    }
}
