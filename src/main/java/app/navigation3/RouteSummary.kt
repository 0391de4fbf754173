/*
 * Holds display data for one route choice; the option argument is accepted but not kept as a
 * property.
 */
package app.navigation3

class RouteSummary(
    option: String,
    // you can add here any properties to give a summary on the route (travelTime, etc)
    val label: String,
    val detail: String?,
    val distance: Double,
    val duration: Int,
    val isTolled: Boolean,
) {
}
