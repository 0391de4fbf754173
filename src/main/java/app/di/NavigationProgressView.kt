/*
 * Contract the navigation presenter uses to show the current maneuver, the remaining distance and
 * the route step list with passed steps marked.
 */
package app.di

import app.guides.listeners.BaseView
import app.navigation3.RouteSummary

/**
 * Route progress panel: steps, maneuver, remaining distance.
 */
interface NavigationProgressView: BaseView {
    fun setManeuverIcon(icon: Int)
    fun setRemainDistance(distance: Int?)
    fun setManeuverText(text: String)
    fun setManeuverIconMirrored(mirrored: Boolean)
    fun setRouteSteps(steps: ArrayList<RouteSummary>)
    fun markStepsPassed(positions: Int)
}
