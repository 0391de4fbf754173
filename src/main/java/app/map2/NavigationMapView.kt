/*
 * Callbacks the presenter uses to swap the mode icon and deliver location fixes.
 */
package app.map2

import android.location.Location
import app.guides.listeners.BaseView

interface NavigationMapView : BaseView {
    fun showNavigationStateNearMe()
    fun onLocationFree(location: Location)
    fun showNavigationStateDisabled()
    fun onLocationTracking(location: Location)
}
