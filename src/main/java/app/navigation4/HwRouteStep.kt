/*
 * Mutable record of one route maneuver: its type and direction as strings and int codes, position,
 * headings, street names, voice phrases and text instructions. Every field has a default, so a
 * step can be built empty and filled in later. The int codes start at -2, and each instance gets
 * its own empty lists.
 */
package app.navigation4

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Subpolyline

data class RouteStep(

    var manueverType: String = "",
    var maneuverTypeInt: Int = -2,

    var maneuverDirectionInt: Int = -2,
    var manueverDirection: String = "",
    var distanceAlongStep: Double = 0.0,
    var coordinate: Point = Point(0.0, 0.0),
    var exit: Int = 0,
    var streetName: String = "",
    var currentStreetName: String = "",
    var initialHeading: Double = 0.0,
    var finalHeading: Double = 0.0,
    var isDrivingSideLeft: Boolean? = null,
    var phrasesForVoice: List<String> = ArrayList(),
    var phrasesForAlongSteps: List<String> = ArrayList(),
    var action: Int? = 0,
    var circleAngle: Double? = null,
    var geometry: Subpolyline? = null,

    var maneuverShortTextInstruction: String = "",
    var maneuverLongTextInstruction: String = "",
)
