package app.navigation3

/**
 * Gives a position along a route as a segment index plus a fraction.
 */
class Progress(
    val segmentIndex: Int,
    val fraction: Double
) {
}
