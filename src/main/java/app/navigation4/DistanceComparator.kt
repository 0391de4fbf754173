/*
 * Orders YndxPolygon segments by ascending GeoUtils.segmentScore against a fixed point and error
 * limit, so lower scores sort first.
 */
package app.navigation4

import app.util.GeoUtils
import com.yandex.mapkit.geometry.Point
import java.util.Comparator

class DistanceComparator<T>(
    val point: Point,
    val errorLimit: Double,
) : Comparator<YndxPolygon?> {
    override fun compare(o1: YndxPolygon?, o2: YndxPolygon?): Int {
        return compareValues(
            GeoUtils.segmentScore(o1, point, errorLimit),
            GeoUtils.segmentScore(o2, point, errorLimit)
        )
    }
}
