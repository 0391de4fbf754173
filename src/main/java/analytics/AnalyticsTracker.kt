/*
 * Turns app-level callbacks into analytics user properties and events, sent to the backend picked
 * by provider. Each callback builds a JSONObject with key names for that backend and hands it to
 * setUserProperties, logEvent or logSimpleEvent. Those three senders cast the shared backend field
 * to the client type for the provider, so initBackend must have set it before any callback fires.
 * onAppStarted also reads and writes launch flags in the "cydevia_setting" preferences through
 * TrackingDispatcher.appContext, and on a first launch it replays several callbacks to seed
 * initial property values.
 */
package analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.prefs.SettingsStore
import app.trip.TripState
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.renrovel.drive.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Bridges [TrackingListener] events to a single backend, chosen by [provider]:
 * 0 is Amplitude, any other value is Firebase Analytics.
 *
 * Both branches send the same logical event; Amplitude uses "Title Case With Spaces"
 * names, Firebase uses lowercase snake_case.
 *
 * [initBackend] has to be called before any event is sent.
 */
class AnalyticsTracker(
    val context: Context,
    val provider: Int,
) : TrackingListener {
    /**
     * Holds either the Amplitude client or the FirebaseAnalytics instance, matching provider.
     * Reading it before initBackend throws UninitializedPropertyAccessException, and a provider
     * value that disagrees with the stored type would fail the casts in the senders.
     */
    lateinit var backend: Any

    /**
     * The Int is sent as a number, but the Firebase path of setUserProperties reads every value
     * with getString, so 10 arrives there as the text "10".
     */
    override fun onStatusChanged(state: Int) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put("Notification show time", state)
            )

            else -> setUserProperties(JSONObject().put("notification_show_time", state))
        }
    }

    override fun onIntervalChanged(millis: Int) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put("Brightness level", millis)
            )

            else -> setUserProperties(JSONObject().put("brightness_level_auto", millis))
        }
    }

    /**
     * Amplitude gets a real Boolean. Firebase gets the text "true" or "false", because its
     * property path only sends strings.
     */
    override fun onRecordingChanged(isRecording: Boolean) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put("Have device", isRecording)
            )

            else -> setUserProperties(
                JSONObject().put("have_device", if (isRecording) "true" else "false")
            )
        }
    }

    /**
     * The Firebase value is lowercased here with Locale.ROOT, and setUserProperties lowercases it
     * again. The Amplitude value keeps its original case.
     */
    override fun onNameChanged(typeName: String?) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put("Engine type", typeName)
            )

            else -> setUserProperties(
                JSONObject().put("engine_type", typeName?.lowercase(Locale.ROOT))
            )
        }
    }

    override fun onTypeSelected(typeName: String) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put("Vehicle type", typeName)
            )

            else -> setUserProperties(
                JSONObject().put("vehicle_type", typeName)
            )
        }
    }

    override fun onMessage(message: String?) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put("Device version", message)
            )

            else -> setUserProperties(
                JSONObject().put("device_version", message)
            )
        }
    }

    /**
     * Only the first and last elements are used, so for a one-element list both sides get the same
     * label. An empty list makes first() throw NoSuchElementException, and a null list a
     * NullPointerException. Amplitude gets both labels as one two-element list, while Firebase gets two
     * separate properties.
     */
    override fun onItemsChanged(items: List<String>?) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put(
                    "Side widget freeride set",
                    listOf(
                        TrackingDispatcher.labelFor(items!!.first()),
                        TrackingDispatcher.labelFor(items!!.last()),
                    )
                )
            )

            else -> {
                setUserProperties(
                    JSONObject().put(
                        "side_widget_freeride_left",
                        TrackingDispatcher.labelFor(items!!.first())
                    )
                )
                setUserProperties(
                    JSONObject().put(
                        "side_widget_freeride_right",
                        TrackingDispatcher.labelFor(items!!.last())
                    )
                )
            }
        }
    }

    /**
     * Same shape as onItemsChanged, with the route keys: first element is left, last is right, and
     * the same empty-list and null rules apply.
     */
    override fun onListChanged(items: List<String>?) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put(
                    "Side widget route set",
                    listOf(
                        TrackingDispatcher.labelFor(items!!.first()),
                        TrackingDispatcher.labelFor(items!!.last()),
                    )
                )
            )

            else -> {
                setUserProperties(
                    JSONObject().put(
                        "side_widget_route_left",
                        TrackingDispatcher.labelFor(items!!.first())
                    )
                )
                setUserProperties(
                    JSONObject().put(
                        "side_widget_route_right",
                        TrackingDispatcher.labelFor(items!!.last())
                    )
                )
            }
        }
    }

    override fun onReset() {
        when (provider) {
            0 -> logSimpleEvent("Screen casting off")
            else -> logSimpleEvent("screen_casting_off")
        }
    }

    override fun onFinished() {
        when (provider) {
            0 -> logSimpleEvent("Screen casting on")
            else -> logSimpleEvent("screen_casting_on")
        }
    }

    /**
     * Only 0 maps to "kmh". Every other value, including negative or unexpected ones, is reported
     * as "mph".
     */
    override fun onCounterChanged(value: Int) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put("Units", if (value == 0) "kmh" else "mph")
            )

            else -> setUserProperties(
                JSONObject().put("units", if (value == 0) "kmh" else "mph")
            )
        }
    }

    /**
     * Sent the same way as onRecordingChanged: a Boolean for Amplitude, a "true"/"false" string
     * for Firebase.
     */
    override fun onEnabledChanged(mode: Boolean) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put("Have OBD", mode)
            )

            else -> setUserProperties(
                JSONObject().put("have_obd", if (mode) "true" else "false")
            )
        }
    }

    override fun onError(error: String?) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put("Device name", error)
            )

            else -> setUserProperties(
                JSONObject().put("device_name", error)
            )
        }
    }

    /**
     * The build value goes in as an event parameter, not a user property. Under Firebase it lands
     * in the bundle as a String entry.
     */
    override fun onScreenChanged(screen: String?) {
        when (provider) {
            0 -> {
                val payload = JSONObject()
                payload.put("build_number", screen)
                logEvent("Update successful", payload)
            }

            else -> {
                val payload = JSONObject()
                payload.put("build_number", screen)
                logEvent("update_successful", payload)
            }
        }
    }

    override fun onValueChanged(buildNumber: String?) {
        when (provider) {
            0 -> {
                val payload = JSONObject()
                payload.put("Build number", buildNumber)
                logEvent("Update notification received", payload)
            }

            else -> {
                val payload = JSONObject()
                payload.put("build_number", buildNumber)
                logEvent("update_notification_received", payload)
            }
        }
    }

    /**
     * The title is compared with the localized map_provider_here string, so the result follows the
     * device language. Any title that does not match exactly, including an empty one, is reported
     * as Yandex.
     */
    override fun onTitleChanged(title: String?) {
        when (provider) {
            0 -> setUserProperties(
                JSONObject().put(
                    "Map provider type",
                    if (title == context.getString(R.string.map_provider_here)) "Here" else "Yandex"
                )
            )

            else -> setUserProperties(
                JSONObject().put(
                    "map_provider_type",
                    if (title == context.getString(R.string.map_provider_here)) "here" else "yandex"
                )
            )
        }
    }

    /**
     * Each backend gets one event carrying seven parameters taken from the TripState fields.
     */
    override fun onTripUpdated(state: TripState) {
        when (provider) {
            0 -> {
                logEvent(
                    "Trip",
                    JSONObject().apply {
                        put("Gas consumption", state.fuel)
                        put("Speed avg", state.avgSpeed)
                        put("Speed max", state.maxSpeed)
                        // The float division scales the value down, for example 2500 becomes 2.5.
                        put("Traveled Distance", state.distance / 1000.0f)
                        // Divides by 60.0f, so 90 becomes 1.5.
                        put("Traveled Time", state.travelTime / 60.0f)
                        put("Trip Start Date Time", state.startTime)
                        // The finish value is startTime plus the unscaled travelTime, so a start of
                        // 1000 and a travelTime of 90 give 1090.
                        put("Trip Finish Date Time", state.startTime + state.travelTime)
                    }
                )
            }

            else -> {
                logEvent(
                    "trip_complete",
                    JSONObject().apply {
                        put("gas_consumption", state.fuel)
                        put("speed_avg", state.avgSpeed)
                        put("speed_max", state.maxSpeed)
                        put("traveled_distance", state.distance / 1000.0f)
                        put("traveled_time", state.travelTime / 60.0f)
                        // Converting to Double sends the value through the Double case of
                        // logEvent's bundle building. The finish value is formed the same way, so
                        // it also lands as a Double.
                        put("trip_start_date_time", state.startTime.toDouble())
                        put("trip_finish_date_time", state.startTime.toDouble() + state.travelTime)
                    }
                )
            }
        }
    }

    /**
     * Both branches follow the same steps, except that the Firebase branch does not seed the
     * engine type.
     */
    override fun onAppStarted() {
        when (provider) {
            0 -> {
                // The "!!" throws NullPointerException if TrackingDispatcher.appContext has not
                // been set. The flag defaults to true, so a preferences file without the key
                // counts as a first launch.
                val isFirstLaunch = TrackingDispatcher.appContext!!
                    .getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE)
                    .getBoolean("launched_app", true)
                // On a first launch, First and Last launch are both stamped with the current day,
                // and the flag is cleared so later starts only refresh Last launch.
                if (isFirstLaunch) {
                    setUserProperties(JSONObject().put("First launch", formatDate(Date())))
                    setUserProperties(JSONObject().put("Last launch", formatDate(Date())))
                    // apply() writes asynchronously. The flag is cleared before the seeding calls
                    // below run.
                    TrackingDispatcher.appContext!!
                        .getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE)
                        .edit().putBoolean("launched_app", false).apply()

                    // On first launch, send an initial value for each user property.
                    val store = SettingsStore(context)
                    // These calls go through the public callbacks, so the seeded values use
                    // exactly the same keys and value formats as later changes.
                    onRecordingChanged(false)
                    onEnabledChanged(false)
                    onStatusChanged(10)
                    onCounterChanged(store.getSpeedUnitType())
                    onNameChanged(store.getEngineTypeName())
                    onTypeSelected(store.getCarName().lowercase(Locale.ROOT))
                } else {
                    setUserProperties(JSONObject().put("Last launch", formatDate(Date())))
                }
                // The count is read with a default of 0 and is never written in this method, so it
                // reports whatever value is already stored.
                val launchCount = TrackingDispatcher.appContext!!
                    .getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE)
                    .getInt("number_of_launches", 0)
                setUserProperties(JSONObject().put("Number of launches", launchCount))
            }

            else -> {
                // Same first-launch check as the Amplitude branch, with the same
                // NullPointerException if appContext is null.
                val isFirstLaunch = TrackingDispatcher.appContext!!
                    .getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE)
                    .getBoolean("launched_app", true)
                if (isFirstLaunch) {
                    setUserProperties(JSONObject().put("first_launch", formatDate(Date())))
                    setUserProperties(JSONObject().put("last_launch", formatDate(Date())))
                    TrackingDispatcher.appContext!!
                        .getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE)
                        .edit().putBoolean("launched_app", false).apply()

                    // The seeded values match the Amplitude branch, but onNameChanged is not
                    // called here.
                    val store = SettingsStore(context)
                    onRecordingChanged(false)
                    onEnabledChanged(false)
                    onStatusChanged(10)
                    onCounterChanged(store.getSpeedUnitType())
                    onTypeSelected(store.getCarName().lowercase(Locale.ROOT))
                } else {
                    setUserProperties(JSONObject().put("last_launch", formatDate(Date())))
                }
                val launchCount = TrackingDispatcher.appContext!!
                    .getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE)
                    .getInt("number_of_launches", 0)
                setUserProperties(JSONObject().put("number_of_launches", launchCount))
            }
        }
    }

    /**
     * The isForeground flag does not affect either payload.
     */
    override fun onEventLogged(title: String?, type: String?, isForeground: Boolean) {
        when (provider) {
            0 -> {
                val payload = JSONObject()
                payload.put("App name", title)
                payload.put("App packet", type)
                logEvent("Receive push notification", payload)
            }

            else -> {
                val payload = JSONObject()
                payload.put("app_name", title)
                payload.put("app_packet", type)
                logEvent("show_push_notification_on_device", payload)
            }
        }
    }

    override fun onRefresh() {
        when (provider) {
            0 -> logSimpleEvent("Device connected")
            else -> logSimpleEvent("device_connected")
        }
    }

    override fun onPaused() {
        when (provider) {
            0 -> logSimpleEvent("Trip start")
            else -> logSimpleEvent("trip_start")
        }
    }

    /**
     * Each entry keeps its key, and its value becomes a Float, so under Firebase every timer lands
     * in the bundle as a float entry.
     */
    override fun onTimersUpdated(values: HashMap<String, Float>) {
        when (provider) {
            0 -> {
                val payload = JSONObject()
                for ((key, value) in values) {
                    payload.put(key, value.toFloat())
                }
                logEvent("Leave guidance screen", payload)
            }

            else -> {
                val payload = JSONObject()
                for ((key, value) in values) {
                    payload.put(key, value.toFloat())
                }
                logEvent("leave_guidance_screen", payload)
            }
        }
    }

    /**
     * Has to run before any callback or sender. Calling it again replaces backend with the
     * instance the lookup returns at that moment.
     */
    fun initBackend() {
        when (provider) {
            0 -> {
                // Look up the shared client for the default instance name, creating it if missing.
                val instance = Amplitude.getInstance()
                backend = instance
                // The key is read from the ampk string resource, and the call on the client is
                // made while holding its monitor.
                val apiKey = context.resources.getString(R.string.ampk)
                synchronized(instance) {
                    instance.initialize(context, apiKey)
                }
                val amp = backend as AmplitudeClient
                // Merge the predefined COPPA disabled fields into the client's tracking options.
                amp.enableCoppaControl()
            }

            else -> {
                // No further setup is done for Firebase. The shared instance is simply stored.
                val instance = FirebaseAnalytics.getInstance(context)
                backend = instance
            }
        }
    }

    /**
     * Amplitude gets the whole object as one identify call. Firebase gets one call per key.
     */
    fun setUserProperties(properties: JSONObject) {
        when (provider) {
            0 -> {
                val instance = backend as AmplitudeClient
                // Nothing is sent for an empty object; otherwise every key goes out in one identify
                // call.
                instance.setUserProperties(properties)
            }

            else -> {
                val props = properties
                val iterator: Iterator<String> = props.keys()
                while (iterator.hasNext()) {
                    val key: String = iterator.next()
                    val name: String = key
                    // getString turns numbers and booleans into text, so every Firebase user
                    // property is sent as a String.
                    val value: String = props.getString(key)
                    // Locale.ROOT keeps lowercasing the same on every device, so "Here" becomes
                    // "here" whatever the locale.
                    val lower: String = value.lowercase(Locale.ROOT)
                    val fa = backend as FirebaseAnalytics
                    fa.setUserProperty(name, lower)
                }
            }
        }
    }

    /**
     * For Amplitude the JSONObject is passed on unchanged. For Firebase it is rebuilt into a
     * Bundle first.
     */
    fun logEvent(name: String, payload: JSONObject) {
        when (provider) {
            0 -> {
                val instance = backend as AmplitudeClient
                instance.logEvent(name, payload)
            }

            else -> {
                val bundle = Bundle()
                val iterator: Iterator<String> = payload.keys()
                while (iterator.hasNext()) {
                    val key: String = iterator.next()
                    // Only String, Int, Float and Double values are copied. Other types, such as
                    // Long, Boolean or lists, are silently left out of the bundle.
                    when (payload.get(key)) {
                        is String -> {
                            val value = payload.getString(key)
                            bundle.putString(key, value)
                        }

                        is Int -> {
                            val value = payload.getInt(key)
                            bundle.putInt(key, value)
                        }

                        is Float -> {
                            val value = payload.get(key) as Float
                            bundle.putFloat(key, value)
                        }

                        is Double -> {
                            val value = payload.getDouble(key)
                            bundle.putDouble(key, value)
                        }
                    }
                }
                val fa = backend as FirebaseAnalytics
                fa.logEvent(name, bundle)
            }
        }
    }

    /**
     * Both backends get the event name with no parameters: null for Amplitude and a null bundle
     * for Firebase.
     */
    fun logSimpleEvent(name: String) {
        when (provider) {
            0 -> {
                val instance = backend as AmplitudeClient
                instance.logEvent(name, null)
            }

            else -> {
                val fa = backend as FirebaseAnalytics
                fa.logEvent(name, null)
            }
        }
    }

    /**
     * Both branches use the same year-month-day pattern with the default locale, so every result
     * is a ten-character string with no time part.
     */
    fun formatDate(date: Date): String {
        return when (provider) {
            0 -> SimpleDateFormat("yyyy-MM-dd").format(date)
            else -> SimpleDateFormat("yyyy-MM-dd").format(date)
        }
    }
}
