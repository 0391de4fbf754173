/*
 * Declares the callbacks a tracking sink receives for screen, trip, timer, app-start and other
 * events. TrackingDispatcher implements it to fan each call out to its own trackers, so a method
 * added here must be implemented, and forwarded, by the dispatcher as well as by every tracker.
 */
package analytics

import app.trip.TripState

interface TrackingListener {
    fun onItemsChanged(items: List<String>?)
    fun onMessage(message: String?)
    fun onNameChanged(name: String?)
    fun onValueChanged(value: String?)
    fun onFinished()
    fun onError(error: String?)
    fun onListChanged(list: List<String>?)
    fun onTitleChanged(title: String?)
    fun onEnabledChanged(enabled: Boolean)
    fun onRefresh()
    fun onCounterChanged(counter: Int)
    fun onRecordingChanged(recording: Boolean)
    fun onIntervalChanged(interval: Int)
    fun onReset()
    fun onEventLogged(category: String?, action: String?, getOnDemand: Boolean)

    fun onScreenChanged(screen: String?)

    fun onTypeSelected(type: String)
    fun onTripUpdated(trip: TripState)
    fun onTimersUpdated(timers: HashMap<String, Float>)

    fun onAppStarted()

    fun onStatusChanged(status: Int)
    fun onPaused()
}
