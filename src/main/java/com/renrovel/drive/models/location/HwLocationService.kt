/*
 * Runs a foreground location service that tracks the device position from the network and GPS
 * providers and passes each update to registered LocationCallback objects. A bound client gets the
 * LocalBinder from onBind and calls startTracking, which fetches the LocationManager, registers
 * the listener through restartLocationUpdates and seeds lastLocation from a cached fix. Each live
 * fix goes through isBetterLocation before it can replace lastLocation, and every fix, kept or
 * not, triggers notifyLocationUpdated with the current best. onStartCommand posts the ongoing
 * notification, whose stop action is a broadcast caught by stopReceiver, which ends updates and
 * the service. The callbacks list is the shared state, and each loop over it runs under
 * synchronized(callbacks).
 */
package com.renrovel.drive.models.location

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.graphics.drawable.Icon
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.renrovel.drive.R
import com.renrovel.drive.core.HwCoreActivity

public class HwLocationService : Service() {
    /**
     * Assigned only in LocalBinder.startTracking; restartLocationUpdates reads it unchecked, so it
     * must not run before startTracking, while stopReceiver checks isInitialized instead.
     */
    lateinit var locationManager: LocationManager
    private val binder = LocalBinder(this)
    /**
     * Guards startTracking against running twice; restartLocationUpdates sets it true once any
     * provider is enabled, and it goes back to false when no best provider is found or the stop
     * action arrives.
     */
    var isTracking = false
    /**
     * Two minutes in milliseconds: in isBetterLocation a fix newer than the current best by more
     * than this wins outright, and one older by more loses outright.
     */
    private val staleThresholdMs = 120000
    /**
     * Best fix so far as judged by isBetterLocation; it stays null until the first cached or live
     * fix, and that null is passed to callbacks as is.
     */
    private var lastLocation: Location? = null

    /**
     * The same object is registered with both providers and passed to removeUpdates, so a single
     * removal clears both registrations.
     */
    val locationListener: LocationListener = object : LocationListener {
        public override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        public override fun onProviderEnabled(provider: String) {
            // Provider events reach callbacks only when the device has a GPS provider and the
            // event is for it; network provider changes are ignored here.
            if (locationManager.allProviders.contains(LocationManager.GPS_PROVIDER)) {
                if (provider == LocationManager.GPS_PROVIDER) {
                    synchronized(callbacks) {
                        val it = callbacks.iterator()
                        // The return leaves the whole method once the iterator runs out, which
                        // also releases the lock.
                        do {
                            if (!it.hasNext()) {
                                return
                            }
                            val listener = it.next()
                            listener.onGpsEnabled()
                        } while (true)
                    }
                }
            }
        }

        public override fun onProviderDisabled(provider: String) {
            if (locationManager.allProviders.contains(LocationManager.GPS_PROVIDER)) {
                if (provider == LocationManager.GPS_PROVIDER) {
                    synchronized(callbacks) {
                        val it = callbacks.iterator()
                        do {
                            if (!it.hasNext()) {
                                return
                            }
                            val listener = it.next()
                            listener.onGpsDisabled()
                        } while (true)
                    }
                }
            }
        }

        public override fun onLocationChanged(location: Location) {
            // The notification below runs even when this fix is rejected, so callbacks may get the
            // same lastLocation several times in a row.
            if (isBetterLocation(location, lastLocation)) {
                lastLocation = location
            }

            notifyLocationUpdated()
        }
    }
    /**
     * Public list that clients add to and remove from directly; every loop here iterates under
     * synchronized(callbacks), so changes made under the same lock cannot overlap a loop.
     */
    val callbacks: ArrayList<LocationCallback> = ArrayList()

    /**
     * Gets every location notification, including null before any fix; onGpsEnabled also comes
     * from restartLocationUpdates when only the network provider is on, not only GPS.
     */
    interface LocationCallback {
        fun onLocationUpdated(location: Location?)
        fun onGpsEnabled()
        fun onGpsDisabled()
    }

    /**
     * Returned by every onBind call; it holds the service, so a bound client in the same process
     * can call startTracking and reach service state.
     */
    class LocalBinder(val service: HwLocationService) : Binder() {
        public fun startTracking() : Unit {
            // Returns at once while tracking, so repeated calls do not redo the setup.
            if (service.isTracking) {
                return
            } else {
                val locationManager = service.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                service.locationManager = locationManager

                // Listener registration happens before provider selection, so updates can flow
                // even if getBestProvider below returns null.
                service.restartLocationUpdates()

                // An IllegalStateException anywhere in this block is swallowed, leaving isTracking
                // as restartLocationUpdates set it.
                try {
                    val criteria = Criteria()
                    criteria.accuracy = Criteria.ACCURACY_FINE

                    // Passing true limits the choice to enabled providers, so null means none is
                    // enabled.
                    val provider = locationManager.getBestProvider(criteria, true)

                    if (provider == null) {
                        // Clears the flag restartLocationUpdates may already have set, so a later
                        // startTracking call runs the whole setup again.
                        service.isTracking = false
                    } else {

                        var location = locationManager.getLastKnownLocation(provider)

                        // Falls back to the network provider's cached fix when the chosen provider
                        // has none.
                        if (location == null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        }

                        if (location != null) {
                            // The cached fix goes through the same comparison as live fixes, so it
                            // cannot replace a better one that has already arrived.
                            if (service.isBetterLocation(location, service.lastLocation)) {
                                service.lastLocation = location
                            }
                        }

                        // Callbacks are told at once, with null if there was no cached fix and
                        // none had arrived yet.
                        service.notifyLocationUpdated()
                    }
                } catch (i: IllegalStateException) {
                    // ignored
                }
            }
        }
    }

    /**
     * Ranks a new fix against the current best by time, then accuracy, then provider. Example: a
     * fix 30000 ms newer with accuracy 50 m against 20 m gives accuracyDelta 30, so it is less
     * accurate but not by over 200 and wins only if both share a provider. A fix 180000 ms newer
     * wins outright because 180000 exceeds 120000.
     */
    fun isBetterLocation(location: Location?, currentBestLocation: Location?): Boolean {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true
        }

        // Check whether the new location fix is newer or older
        val timeDelta = location!!.time - currentBestLocation.time
        val isSignificantlyNewer = timeDelta > staleThresholdMs
        val isSignificantlyOlder = timeDelta < (-1 * staleThresholdMs)
        val isNewer = timeDelta > 0

        // If it's been more than two minutes since the current location, use the new location
        if (isSignificantlyNewer) {
            return true
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false
        }

        // Check whether the new location fix is more or less accurate
        val accuracyDelta = (location.accuracy - currentBestLocation.accuracy).toInt()
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        val isSignificantlyLessAccurate = accuracyDelta > 200

        // Check if the old and new location are from the same provider
        val isFromSameProvider = isSameProvider(location.provider, currentBestLocation.provider)

        // Determine location quality using a combination of timeliness and accuracy
        return if (isMoreAccurate) {
            // A more accurate fix wins even when older, as long as it falls inside the two-minute
            // window checked above.
            true
        } else if (isNewer && !isLessAccurate) {
            true
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            true
        } else {
            false
        }
    }


    /**
     * Checks whether two providers are the same
     */
    private fun isSameProvider(provider1: String?, provider2: String?): Boolean {
        // Two null providers count as the same.
        return if (provider1 == null) {
            provider2 == null
        } else provider1 == provider2
    }

    /**
     * Sends the current best fix, not the fix just received, to every callback while holding the
     * list's lock.
     */
    private fun notifyLocationUpdated() : Unit {
        synchronized(callbacks) {
            for (callback in callbacks) {
                callback.onLocationUpdated(lastLocation)
            }
        }
    }

    /**
     * Removes the old registration first, then asks each provider that exists and is enabled for
     * updates every 1000 ms with no minimum distance; callbacks then get onGpsDisabled if neither
     * provider was enabled, otherwise onGpsEnabled.
     */
    public fun restartLocationUpdates() {
        locationManager.removeUpdates(locationListener)

        var anyListenerFound = false

        if (locationManager.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                anyListenerFound = true

                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0f, locationListener)
            }
        }

        if (locationManager.allProviders.contains(LocationManager.GPS_PROVIDER)) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                anyListenerFound = true

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener)
            }
        }

        if (!anyListenerFound) {
            synchronized(callbacks) {
                val it = callbacks.iterator()
                do {
                    if (!it.hasNext()) {
                        break
                    }
                    val listener = it.next()
                    listener.onGpsDisabled()
                } while (true)
            }
        } else {
            isTracking = true

            synchronized(callbacks) {
                val it = callbacks.iterator()
                do {
                    if (!it.hasNext()) {
                        break
                    }
                    val listener = it.next()
                    listener.onGpsEnabled()
                } while (true)
            }
        }
    }

    /**
     * The stop action of the notification ends tracking and the service, as the client's
     * stopTracking does.
     */
    private val stopReceiver = object : BroadcastReceiver() {
        // Resetting isTracking lets a later startTracking run its setup again; the isInitialized
        // check covers a stop that arrives before any startTracking call.
        override fun onReceive(context: Context, intent: Intent) {
            isTracking = false
            if (this@HwLocationService::locationManager.isInitialized) {
                locationManager.removeUpdates(locationListener)
            }
            // Passing true also removes the foreground notification.
            stopForeground(true)
            stopSelf()
        }
    }

    public override fun onCreate() {
        super.onCreate()
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action; the action string
        // must match the intent built in onStartCommand.
        ContextCompat.registerReceiver(this, stopReceiver, IntentFilter("FOREGROUND_SERVICE_CANCEL_ACTION"),
            ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    public override fun onBind(param: Intent?) : IBinder {
        return this.binder
    }

    public override fun onDestroy() : Unit {
        // Clears callbacks, unregisters the receiver from onCreate and cancels notification 10002,
        // the id passed to startForeground.
        this.callbacks.clear()
        unregisterReceiver(stopReceiver)

        (this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(10002)

        super.onDestroy()
    }

    /**
     * Runs on every start request, rebuilding the channel and notification each time; from Android
     * O the channel is created before the builder names it, and START_STICKY asks the system to
     * recreate the service after it is killed.
     */
    public override fun onStartCommand(param: Intent?, param2: Int, param3: Int) : Int {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("com.renrovel.drive", "Background operation", NotificationManager.IMPORTANCE_DEFAULT)

            notificationChannel.setShowBadge(false)
            notificationChannel.enableLights(false)
            notificationChannel.enableVibration(true)
            // A one-element pattern holds only a 0 ms initial delay, so no vibration is actually
            // played, and sound is set to null.
            notificationChannel.setVibrationPattern(LongArray(1) { 0 })
            notificationChannel.setSound(null, null)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.setSound(null, null)

            notificationManager.createNotificationChannel(notificationChannel)
        }

        val stopServiceIntent = Intent("FOREGROUND_SERVICE_CANCEL_ACTION")

        var pendingIntentFlags = 0

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // FLAG_IMMUTABLE is added from Android S, where a PendingIntent must declare its
            // mutability; below that the flags stay 0.
            pendingIntentFlags = pendingIntentFlags or PendingIntent.FLAG_IMMUTABLE
        }

        // The notification's stop action fires this broadcast, which stopReceiver handles.
        val stopServiceCompositionIntent = PendingIntent.getBroadcast(applicationContext, 0, stopServiceIntent, pendingIntentFlags)
        var navigationCategory = "service"

        // Notification.CATEGORY_NAVIGATION exists only from API 28, so earlier versions keep the
        // plain category string.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            navigationCategory = Notification.CATEGORY_NAVIGATION
        }

        val appTapIntent = Intent(applicationContext, HwCoreActivity::class.java)
        // Tapping the notification body opens HwCoreActivity.
        val activityCompositionPendingIntent = PendingIntent.getActivity(applicationContext, 0, appTapIntent, pendingIntentFlags)

        val builtNotification: Notification

        // The platform builder is used where channels exist; the compat branch covers older
        // versions, where setSilent takes the place of the channel's muted sound.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val smallIcon = Icon.createWithResource(applicationContext, R.drawable.ic_notification_foreground_mini)

            val action = Notification.Action.Builder(smallIcon, getString(R.string.service_button_stop), stopServiceCompositionIntent).build()

            builtNotification = Notification.Builder(this, "com.renrovel.drive")
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_foreground_mini)
                .setContentTitle(getString(R.string.service_alert_title_bg_location))
                .setCategory(navigationCategory)
                .setBadgeIconType(Notification.BADGE_ICON_NONE)
                .setNumber(0)
                .setContentIntent(activityCompositionPendingIntent)
                .addAction(action)
                .build()
        } else {
            val icon = R.drawable.ic_notification_foreground_mini
            val notificationCompatBuilder = NotificationCompat.Builder(this, "com.renrovel.drive")
            val notificationCompat: Notification

            notificationCompatBuilder.setOngoing(true)
            notificationCompatBuilder.setSmallIcon(icon)
            notificationCompatBuilder.setContentTitle(getString(R.string.service_alert_title_bg_location))
            notificationCompatBuilder.setCategory(navigationCategory)
            notificationCompatBuilder.setSilent(true)
            notificationCompatBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)

            notificationCompatBuilder.setNumber(0)
            notificationCompatBuilder.addAction(icon, getString(R.string.service_button_stop), stopServiceCompositionIntent)
            notificationCompatBuilder.setContentIntent(activityCompositionPendingIntent)
            notificationCompat = notificationCompatBuilder.build()

            builtNotification = notificationCompat
        }

        // From Android Q the location service type is declared at startForeground.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            startForeground(10002, builtNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(10002, builtNotification)
        }

        return Service.START_STICKY
    }

    public override fun onUnbind(param: Intent?) : Boolean {
        (this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(10002)

        // The default return value is false, so onRebind will not be called for later binds.
        return super.onUnbind(param)
    }
}
