/*
 * Encodes and decodes polylines in the common "encoded polyline" text form: each coordinate is
 * rounded to 10^precision, the differences to the previous point are zig-zag encoded and written in
 * 5-bit chunks as characters from '?' upwards.
 */
package routing

import android.location.Location
import kotlin.math.pow
import kotlin.math.roundToLong

object PolylineDecoder {

    @JvmStatic
    fun encode(points: List<Location>, precision: Int): String {
        val factor = 10.0.pow(precision)
        val out = StringBuilder()
        var lastLat = 0L
        var lastLon = 0L
        for (point in points) {
            val lat = (point.latitude * factor).roundToLong()
            val lon = (point.longitude * factor).roundToLong()
            encodeValue(lat - lastLat, out)
            encodeValue(lon - lastLon, out)
            lastLat = lat
            lastLon = lon
        }
        return out.toString()
    }

    private fun encodeValue(value: Long, out: StringBuilder) {
        var v = if (value < 0) (value shl 1).inv() else value shl 1
        while (v >= 0x20) {
            out.append(((0x20L or (v and 0x1f)) + 63).toInt().toChar())
            v = v shr 5
        }
        out.append((v + 63).toInt().toChar())
    }

    @JvmStatic
    fun decode(encoded: String, precision: Int): List<Location> {
        val factor = 10.0.pow(precision)
        val points = ArrayList<Location>()
        var index = 0
        var lat = 0L
        var lon = 0L
        while (index < encoded.length) {
            val dLat = decodeValue(encoded, index)
            index = dLat.second
            if (index >= encoded.length) break
            val dLon = decodeValue(encoded, index)
            index = dLon.second
            lat += dLat.first
            lon += dLon.first
            points.add(Location("polyline").apply {
                latitude = lat / factor
                longitude = lon / factor
            })
        }
        return points
    }

    /** The value that starts at index, and the index after it. */
    private fun decodeValue(encoded: String, start: Int): Pair<Long, Int> {
        var index = start
        var result = 0L
        var shift = 0
        while (index < encoded.length) {
            val b = (encoded[index++].code - 63).toLong()
            result = result or ((b and 0x1f) shl shift)
            shift += 5
            if (b < 0x20) break
        }
        val value = if (result and 1L != 0L) (result shr 1).inv() else result shr 1
        return Pair(value, index)
    }
}
