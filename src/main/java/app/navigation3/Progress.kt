package app.navigation3

/**
 * Gives a position along a route: the index of the next maneuver and the distance remaining to it.
 */
class Progress(
    val nextManeuverIndex: Int,
    val remaining: Double
) {
}
