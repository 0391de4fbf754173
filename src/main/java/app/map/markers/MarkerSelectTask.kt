/*
 * Posted when a place marker on the HERE map is tapped: tells the map's listener which address was
 * picked (its position, its index among the markers and the address itself), as the Yandex map's
 * MapObjectTapHandler does.
 */
package app.map.markers

import address.Address2
import android.location.Location
import app.map.camera.HereRouteMapController
import com.here.android.mpa.common.ViewObject
import kotlin.jvm.internal.Ref

internal class MarkerSelectTask(
    private val controller: HereRouteMapController,
    private val index: Ref.IntRef,
    private val item: Any,
    private val objects: List<ViewObject>
) : Runnable {

    override fun run() {
        val address = item as? Address2 ?: return
        val location = Location("local").apply {
            latitude = address.address.latitude
            longitude = address.address.longitude
        }
        controller.mapEventListener.onRouteEvent(location, index.element, address)
    }
}
