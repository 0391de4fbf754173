/*
 * Fans out tracking callbacks to a fixed set of trackers and keeps an app launch counter.
 * Construction stores the context in a shared static field, then builds two AnalyticsTracker
 * instances, initializes each backend and registers them. Every listener method then loops over
 * that list. The companion reads the launch count from shared preferences through the stored
 * context, so a dispatcher must be constructed before it is called.
 */
package analytics

import android.annotation.SuppressLint
import android.content.Context
import app.trip.TripState

class TrackingDispatcher(val context: Context): TrackingListener {
    companion object {
        /**
         * Shared across instances and overwritten by every constructed dispatcher; both companion
         * methods read it, so they need at least one dispatcher to exist first.
         */
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null

        /**
         * Maps a widget name to a lowercase display label by exact, case-sensitive match, e.g.
         * "MaxSpeedo" gives "max speed" while "speedo" matches nothing; any name not listed gives
         * an empty string.
         */
        fun labelFor(appWidgetName: String): String =
            when (appWidgetName) {
                "Speedo" -> "speedometer"
                "MaxSpeedo" -> "max speed"
                "AvgSpeedo" -> "average speed"
                "RPM" -> "rpm"
                "TraveledDistance" -> "trip distance"
                "EngineOilTemp" -> "oil temperature"
                "EngineCoolantTemp" -> "coolant temperature"
                "Gasoline" -> "gasoline fill"
                "GasolineConsumption" -> "gasoline consumption"
                "Battery" -> "battery"
                "TripTime" -> "trip time"
                "Time" -> "time"
                "Cost" -> "trip cost"
                "ETA" -> "eta"
                "Weather" -> "weather"
                "None" -> "none"
                else -> ""
            }

        /**
         * Returns the stored launch count, or 0 when nothing has been stored under that key yet.
         */
        fun getLaunchCount(): Int = appContext!!.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).getInt("number_of_launches", 0)
    }

    /**
     * Trackers that every callback is forwarded to, in the order they were added.
     */
    lateinit var list: ArrayList<TrackingListener>

    init {
        appContext = context

        if (!::list.isInitialized)
            list = ArrayList()

        list.clear()

        // Each tracker has its backend initialized before it is registered, so forwarded callbacks
        // only reach initialized trackers; tracker 0 is added first and is therefore always called
        // before tracker 1.
        AnalyticsTracker(context, 0).apply {
            initBackend()

            this@TrackingDispatcher.list.add(this)
        }

        AnalyticsTracker(context, 1).apply {
            initBackend()

            this@TrackingDispatcher.list.add(this)
        }
    }

    /**
     * Like every method below, passes its argument unchanged, null included, to each tracker in
     * list order.
     */
    override fun onItemsChanged(items: List<String>?) {
        for (listener in list)
            listener.onItemsChanged(items)
    }

    override fun onNameChanged(name: String?) {
        for (listener in list)
            listener.onNameChanged(name)
    }

    override fun onValueChanged(value: String?) {
        for (listener in list)
            listener.onValueChanged(value)
    }

    override fun onFinished() {
        for (listener in list)
            listener.onFinished()
    }

    override fun onError(error: String?) {
        for (listener in list)
            listener.onError(error)
    }

    /**
     * The parameter shadows the field, so the loop must name the field as this.list.
     */
    override fun onListChanged(list: List<String>?) {
        for (listener in this.list)
            listener.onListChanged(list)
    }

    override fun onTitleChanged(title: String?) {
        for (listener in list)
            listener.onTitleChanged(title)
    }

    override fun onEnabledChanged(enabled: Boolean) {
        for (listener in list)
            listener.onEnabledChanged(enabled)
    }

    override fun onRefresh() {
        for (listener in list)
            listener.onRefresh()
    }

    override fun onCounterChanged(counter: Int) {
        for (listener in list)
            listener.onCounterChanged(counter)
    }

    override fun onRecordingChanged(recording: Boolean) {
        for (listener in list)
            listener.onRecordingChanged(recording)
    }

    override fun onIntervalChanged(interval: Int) {
        for (listener in list)
            listener.onIntervalChanged(interval)
    }

    override fun onReset() {
        for (listener in list)
            listener.onReset()
    }

    override fun onEventLogged(category: String?, action: String?, getOnDemand: Boolean) {
        for (listener in list)
            listener.onEventLogged(category, action, getOnDemand)
    }

    override fun onScreenChanged(screen: String?) {
        for (listener in list)
            listener.onScreenChanged(screen)
    }

    override fun onTypeSelected(type: String) {
        for (listener in list)
            listener.onTypeSelected(type)
    }

    override fun onTripUpdated(trip: TripState) {
        for (listener in list)
            listener.onTripUpdated(trip)
    }

    /**
     * The same map instance is handed to every tracker in turn.
     */
    override fun onTimersUpdated(timers: HashMap<String, Float>) {
        for (listener in list)
            listener.onTimersUpdated(timers)
    }

    override fun onAppStarted(){
        // Counts this launch before forwarding, e.g. a stored 4 becomes 5; apply updates the
        // in-memory preferences at once, so a tracker calling getLaunchCount inside onAppStarted
        // sees 5.
        val newLaunchCount = getLaunchCount() + 1

        appContext!!.getSharedPreferences("cydevia_setting", Context.MODE_PRIVATE).edit().putInt("number_of_launches", newLaunchCount).apply()

        for (listener in list)
            listener.onAppStarted()
    }

    override fun onStatusChanged(status: Int) {
        for (listener in list)
            listener.onStatusChanged(status)
    }

    override fun onMessage(message: String?) {
        for (listener in list)
            listener.onMessage(message)
    }

    override fun onPaused() {
        for (listener in list)
            listener.onPaused()
    }
}
