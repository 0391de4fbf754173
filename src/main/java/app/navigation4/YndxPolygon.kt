/*
 * Route segment whose start and end can be moved while the original points stay unchanged.
 */
package app.navigation4

import com.yandex.mapkit.geometry.Point

data class YndxPolygon(
    val startOriginalLocation: Point,
    val endOriginalLocation: Point,
    val direction: Double,

    var startLocation: Point = startOriginalLocation,
    var endLocation: Point = endOriginalLocation
)
