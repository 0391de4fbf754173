/*
 * Exposes numbers from the map engine's navigation callbacks as read-only LiveData: the callbacks
 * write the mutable holders, and observers read through the matching getters. The instance
 * registers itself as a listener when it is built and detaches only in stopListening. Position
 * updates feed from, to and their difference, and a route change derives a new to from that
 * difference.
 */
package com.renrovel.drive.core.map.navigation

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import address.Address2
import app.navigation3.GeoPoint
import app.navigation3.NavigationListener
import app.navigation3.Progress
import map.MapContentEngine
import model.Track

class HwNavigationFragmentViewModel(
    val mapEngine: MapContentEngine
) : ViewModel(), NavigationListener {

    val diffValue: MutableLiveData<Double> = MutableLiveData(0.0)

    val diffData: LiveData<Double>
        get() = diffValue

    val fromValue: MutableLiveData<Double> = MutableLiveData(0.0)

    val fromData: LiveData<Double>
        get() = fromValue

    val toValue: MutableLiveData<Double> = MutableLiveData(0.0)

    val toData: LiveData<Double>
        get() = toValue

    val elapsedValue: MutableLiveData<Long> = MutableLiveData(0)

    val elapsedData: LiveData<Long>
        get() = elapsedValue

    val remainingValue: MutableLiveData<Long> = MutableLiveData(0)

    val remainingData: LiveData<Long>
        get() = remainingValue


    /**
     * Registration lasts until stopListening is called, and nothing else here removes it.
     */
    init {
        mapEngine.addNavigationListener(this)
    }

    override fun onElapsedTime(elapsed: Long) {

        remainingValue.value = elapsed

    }

    fun stopListening() {
        mapEngine.removeNavigationListener(this)
    }

    override fun notifyStart() {
    }

    override fun notifyStop() {
    }

    /**
     * A difference of 2.5 and a track longitude of 30.0 give a to of 32.5; an unset difference
     * counts as 0.0.
     */
    override fun onRouteChanged(track: Track) {
        // New end point is the current difference shifted by the track's offset.
        toValue.value = (diffValue.value ?: 0.0) + track.longitude
    }

    /**
     * A null location sets from and to to 0.0 but keeps the previous difference; for example,
     * latitude 50.0 and longitude 30.0 give from 50.0, to 30.0 and a difference of -20.0.
     */
    override fun onPositionUpdate(progress: Progress, location: GeoPoint, speed: Float) {
        fromValue.value = location?.latitude ?: 0.0

        toValue.value = location?.longitude ?: 0.0

        if (location != null) {
            diffValue.value = location.longitude - location.latitude
        }
    }

    override fun onDistanceUpdate(distance: Long) {

        elapsedValue.value = distance

    }

    override fun onLocationChanged(location: Location) {
    }

    override fun onRouteRecalculated(track: Track) {

    }

    override fun onShareTrack() {

    }

    override fun onSpeedChanged(speed: Int) {
    }

    override fun onArrivalUpdate(location: Location, finishLocation: Location, address: Address2?) {
    }

}
