package app.navigation3

/**
 * A latitude and longitude pair, passed along with position updates to NavigationListener.
 */
class GeoPoint(
    val latitude: Double,
    val longitude: Double
) {
}
