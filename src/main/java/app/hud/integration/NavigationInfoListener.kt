/*
 * Bridges navigation events to the HUD. It registers itself in init with the map controller, its
 * navigation session and the history recorder, then turns their callbacks into ETA, speed,
 * weather, day/night and maneuver packets sent through owner.connection. remainingDistance is the
 * shared state: onRouteRecalculated sets it, onShareTrack resets it to zero, onPositionUpdate
 * reports only while it is positive, and updateDistance reports only while it is zero.
 * onLocationChanged does most of the work on each fix.
 */
package app.hud.integration

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log
import address.Address2
import app.history.NavigationHistoryRecorder
import app.navigation3.GeoPoint
import app.navigation3.NavigationListener
import app.navigation3.PacketListener
import app.navigation3.Progress
import app.prefs.SettingsStore
import app.trip.TripState
import app.units2.Dimension
import callback.ResultCallback
import com.renrovel.drive.R
import com.renrovel.glass.models.weather.WeatherFetcher
import com.cydevia.network.packet.BasePacket
import com.cydevia.network.packet.command.HudEtaPacket
import com.cydevia.network.packet.command.HudManeuverCommandPacket
import com.cydevia.network.packet.command.HudSunriseSetPacket
import map.MapContentEngine
import model.Track
import sunrise.SolarEventCalculator
import sunrise.SunriseSunsetUtil
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Tracks route progress and metadata, then pushes maneuver and ETA packets
 * back to the HUD.
 */
class NavigationInfoListener(
    private val context: Context,
    @JvmField val owner: HudSettingsSync,
    private val navigationState: MapContentEngine,
    private val routeManager: NavigationHistoryRecorder,
) : NavigationListener,
    PacketListener,
    NavigationHistoryRecorder.SessionSavedListener {
    private val openWeatherMapSource = WeatherFetcher(context)
    private lateinit var sunriseSunsetUtil: SunriseSunsetUtil

    /**
     * A value of zero means no route length is known yet.
     */
    private var remainingDistance = 0.0
    private var lastLocation: Location? = null
    /**
     * Never reset once set to true, so the fuel-cost fetch is considered at most once per
     * instance.
     */
    private var dayNightChecked = false
    /**
     * Position of the last fuel-cost fetch; a new fetch needs a move of more than 2000 m from it.
     */
    private var weatherLocation: Location? = null

    init {
        navigationState.mapController.addNavigationListener(this)
        // When getNavigationSession returns null, no traffic listener is registered.
        navigationState.mapController.getNavigationSession()?.setTrafficListener(this)
        // The contains check keeps this listener from being added twice to the recorder.
        if (!routeManager.listeners.contains(this)) {
            routeManager.listeners.add(this)
        }
        sunriseSunsetUtil = SunriseSunsetUtil(3)
        // remainingDistance is still 0.0 here, so this immediately sends a traveled distance of 0
        // with 0 remaining.
        updateDistance(0f)
    }

    override fun onArrivalUpdate(
        location: Location,
        finishLocation: Location,
        destinationAddress: Address2?,
    ) = Unit

    /**
     * The parameter shadows the field of the same name; it is only forwarded in the packet and the
     * field stays unchanged.
     */
    override fun onDistanceUpdate(remainingDistance: Long) {
        val packet = HudEtaPacket()
        packet.setEtams(remainingDistance)
        // If service is null, the packet is dropped without notice.
        owner.connection.service?.sendPacket(packet)
    }

    override fun onPositionUpdate(
        position: Progress,
        destination: GeoPoint,
        heading: Float,
    ) {
        // Nothing is sent until a recalculated route has set a positive remaining distance.
        if (remainingDistance <= 0.0) return
        owner.sendTraveledDistance(heading, remainingDistance.toFloat())
    }

    override fun onShareTrack() {
        remainingDistance = 0.0
    }

    override fun onSessionSaved(
        tripState: TripState?,
        activitySaved: Boolean,
    ) {
        if (!activitySaved) return
        // A null tripState only turns off the navigation UI; otherwise an arrival maneuver is
        // shown first.
        if (tripState == null) {
            owner.sendNavigationUiState(false)
        } else {
            val packet = HudManeuverCommandPacket()
            packet.setDistance(0)
            packet.setStreetName(
                context.getString(R.string.navigation_finish_title_arrived)
                    .uppercase(Locale.ROOT),
            )
            packet.setManeuverType(-2)
            packet.setManeuverDirection(0)
            packet.setInitialHeading(0)
            packet.setFinalHeading(0)
            packet.setExitIndex(0)
            owner.connection.service?.sendPacket(packet)
            // Five seconds after the arrival packet, SwitchChangeListener runs with id 0 on the
            // main looper.
            Handler(Looper.getMainLooper()).postDelayed(SwitchChangeListener(this, 0), 5000L)
        }
    }

    override fun onRouteChanged(route: Track) {}

    override fun onRouteRecalculated(route: Track) {
        owner.sendNavigationUiState(true)
        // Seeding the field from route.longitude enables onPositionUpdate and stops updateDistance
        // from sending.
        remainingDistance = route.longitude
    }

    override fun onSpeedChanged(speed: Int) = Unit

    private fun updateDistance(addedDistance: Float) {
        // Sends only while no route distance is known, reporting the added metres with 0
        // remaining.
        if (remainingDistance == 0.0) {
            owner.sendTraveledDistance(addedDistance, 0f)
        }
    }

    override fun onLocationChanged(location: Location) {
        if (navigationState.getNextWaypoint() != null) {
            owner.sendNavigationUiState(true)
        }
        var fuelConsumption = 0f
        // The fetch path runs only when the consumption method is off and the stored cost is 0.
        if (!SettingsStore(context).isFuelConsumptionMethod()) {
            if (SettingsStore(context).getFuelCostValue() == 0f && !dayNightChecked) {
                // The flag is set before the inner check, so a fetch skipped below is never
                // retried.
                dayNightChecked = true
                if (!SettingsStore(context).isFuelCostMethod() &&
                    (
                        weatherLocation == null ||
                            weatherLocation!!.distanceTo(location) > 2000f
                    )
                ) {
                    weatherLocation = location
                    // When the fetch completes, SwitchChangeListener with id 1 is posted to the
                    // main looper 200 ms later.
                    SettingsStore(context).fetchFuelCost(location) {
                        Handler(Looper.getMainLooper())
                            .postDelayed(SwitchChangeListener(this, 1), 200L)
                    }
                }
            }
        }

        if (owner.connectedData.value == true) {
            // Android reports speed in m/s, so multiplying by 3.6 gives km/h, truncated. For
            // example, 10 m/s becomes 36.
            val speedKph = (location.speed * 3.6f).toInt()
            // Holds the metres moved since the previous fix, or 0 on the first fix, and feeds
            // updateDistance.
            fuelConsumption = lastLocation?.distanceTo(location) ?: 0f
            lastLocation = location
            owner.sendSpeedNotification(speedKph)
            updateDistance(fuelConsumption)

            val previousWeatherLocation =
                Location("").apply {
                    latitude = openWeatherMapSource.latitude
                    longitude = openWeatherMapSource.longitude
                }
            // A move of more than 2 km from the fetcher's stored coordinates starts a new weather
            // fetch; otherwise the cached weather is sent, loaded from storage when it is not in
            // memory.
            if (previousWeatherLocation.distanceTo(location) > 2000f) {
                openWeatherMapSource
                    .WeatherTask(ResultCallback(this))
                    .execute(location.latitude, location.longitude)
            } else {
                val cachedWeather =
                    openWeatherMapSource.lastWeather
                        ?: openWeatherMapSource.loadLastWeather().let { openWeatherMapSource.lastWeather }
                owner.sendWeather(cachedWeather!!)
            }
        }

        val calendar = Calendar.getInstance()
        val calculator = SolarEventCalculator(location.latitude, location.longitude, calendar.timeZone)
        val sunrise =
            calculator.getLocalTimeAsCalendar(
                calculator.computeSolarEventTime(Dimension.DEFAULT, calendar, true),
                calendar,
            )
        val sunset =
            calculator.getLocalTimeAsCalendar(
                calculator.computeSolarEventTime(Dimension.DEFAULT, calendar, false),
                calendar,
            )
        // It is day only when the current time lies strictly between sunrise and sunset; a null
        // for either makes it night.
        val isDay =
            sunrise != null &&
                sunset != null &&
                System.currentTimeMillis() > sunrise.timeInMillis &&
                System.currentTimeMillis() < sunset.timeInMillis
        val settingsStore = SettingsStore(context)
        val previousDayState = settingsStore.preferences.getBoolean("IS_DAY_TIME", false)
        // Compares against the stored IS_DAY_TIME flag, which defaults to false. The packet
        // carries 0 for day and 1 for night and is sent only when brightness is not enabled.
        if (previousDayState != isDay && !settingsStore.isBrightnessEnabled()) {
            val sunriseSunsetPacket = HudSunriseSetPacket()
            sunriseSunsetPacket.setDayNight(if (isDay) 0 else 1)
            owner.connection.service?.sendPacket(sunriseSunsetPacket)
        }
    }

    override fun onElapsedTime(elapsedTimeMs: Long) = Unit

    override fun notifyStart() = Unit

    override fun notifyStop() = Unit

    override fun onPacketReceived(packet: BasePacket) {
        // The cast throws ClassCastException for any packet that is not a
        // HudManeuverCommandPacket.
        val turn = packet as HudManeuverCommandPacket
        Log.d("TESTPACKET", "${turn.distance}, ${Date().time}")
        Log.d("TESTPACKET", turn.streetName.toString())
        // Outside an active route the packet is dropped; otherwise it is forwarded unchanged.
        if (navigationState.isRouteActive()) {
            owner.connection.service?.sendPacket(packet)
        }
    }
}

/**
 * Delayed step of NavigationInfoListener: id 0 (5 s after the arrival maneuver) turns the HUD's
 * navigation UI off; id 1 (after a fuel-cost fetch) sends the fetched cost settings.
 */
class SwitchChangeListener(private val listener: NavigationInfoListener, private val id: Int) : Runnable {
    override fun run() {
        val owner = listener.owner
        if (id == 0) {
            owner.sendNavigationUiState(false)
        } else {
            val settings = SettingsStore(owner.context)
            owner.sendCostSettings(settings.getFuelConsumptionValue(), settings.getFuelCostValue(), settings.getCurrencyCode())
        }
    }
}
