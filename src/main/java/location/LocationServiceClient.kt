/*
 * Starts and binds HwLocationService, registers itself as the service's callback, and passes each
 * location fix and each GPS on/off change to its listeners. Call startTracking first. The binder
 * stays null until the connection completes, so requestUpdates and stopTracking do nothing before
 * then. Once connected, the client attaches itself and requests updates, and later startTracking
 * calls reuse the binder.
 */
package location

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import com.renrovel.drive.models.location.HwLocationService

class LocationServiceClient(private val context: Context) :
    HwLocationService.LocationCallback {

    /**
     * Null before the connection completes and after a disconnect; every use goes through ?. so
     * calls made in those windows are skipped.
     */
    var binder: HwLocationService.LocalBinder? = null
    val listeners = ArrayList<LocationListener2>()
    var active = true
    private var lastLocation: Location? = null

    interface LocationListener2 {

        fun onLocationReceived(location: Location?)

        fun onPause()

        fun onResume()

    }

    override fun onGpsEnabled() {
        active = true
        listeners.forEach {
            it.onResume()
        }
    }

    override fun onGpsDisabled() {
        active = false
        listeners.forEach {
            it.onPause()
        }
    }

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            binder = (service as HwLocationService.LocalBinder).also {
                with(it.service) {
                    // Checking first means a reconnect does not put this client into the service's
                    // callback list a second time.
                    if (!callbacks.contains(this@LocationServiceClient)) {
                        callbacks.add(this@LocationServiceClient)
                    }
                }
            }
            requestUpdates()
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            binder = null
        }
    }

    /**
     * A listener that is already present is removed and appended again, so it moves to the end and
     * is notified last; the list never holds duplicates.
     */
    fun registerListener(listener2: LocationListener2) {
        if (listeners.contains(listener2)) {
            listeners.remove(listener2)
        }
        if (!listeners.contains(listener2)) {
            listeners.add(listener2)
        }
    }

    override fun onLocationUpdated(location: Location?) {
        if (location != null) {
            listeners.forEach {
                // only network fixes that carry no bearing
                if (location.provider == LocationManager.NETWORK_PROVIDER && location.bearing == 0.0f) {
                    // derive the bearing from the last location if possible
                    lastLocation?.let { lastLoc ->
                        location.bearing = lastLoc.bearingTo(location)
                    }
                }
                it.onLocationReceived(location)
            }
            // Saved only after dispatch, so the next network fix with zero bearing takes its
            // bearing from this one; null fixes never replace it.
            lastLocation = location
        }
    }

    fun requestUpdates() {
        binder?.startTracking()
    }

    fun stopTracking() {
        binder?.let {
            val service = it.service
            service.isTracking = false
            service.locationManager.removeUpdates(service.locationListener)
            service.stopForeground(true)
            service.stopSelf()
        }
    }

    /**
     * When the service is not yet connected, binding with BIND_AUTO_CREATE leads to
     * onServiceConnected, which requests updates itself. From Android O onward the service is
     * started as a foreground service.
     */
    fun startTracking() {
        if (binder == null) {
            val intent = Intent(context, HwLocationService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }

            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } else {
            binder?.startTracking()
        }
    }
}
