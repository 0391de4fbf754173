/*
 * Turns navigation engine callbacks into updates of a NavigationProgressView. start registers the
 * presenter as a listener and caches the route steps. Each position update picks the step at the
 * next maneuver index, pushes its icon, text and distance, and marks the earlier steps passed.
 * currentStep keeps the distance from being reset while the same step stays current.
 */
package app.di

import address.Address2
import android.location.Location
import android.os.Handler
import android.os.Looper
import map.MapContentEngine
import app.navigation3.GeoPoint
import app.navigation3.NavigationListener
import app.navigation3.Progress
import app.navigation3.RouteSummary
import javax.inject.Inject
import model.Track
import mvp.BaseController
import ui2.TaskRunnable

class NavigationPresenter @Inject constructor() : BaseController<NavigationProgressView>(2), NavigationListener {

    @Inject lateinit var mapEngine: MapContentEngine
    private var currentStep: RouteSummary? = null
    private var routeSteps: ArrayList<RouteSummary>? = null

    override fun detach() {
        mapEngine.removeNavigationListener(this)
        view = null
    }

    /**
     * The step's duration is used as the icon resource and isTolled as the mirror flag.
     */
    private fun updateStep(step: RouteSummary) {
        val navView = view
        navView?.setManeuverIcon(step.duration)
        navView?.setManeuverIconMirrored(step.isTolled)
        if (step != currentStep) navView?.setRemainDistance(step.distance.toInt())
        step.label?.let { text -> navView?.setManeuverText(text) }
        currentStep = step
    }

    /**
     * An index past the end of the cached step list skips the step update, but steps are still
     * marked passed.
     */
    override fun onPositionUpdate(maneuverProgress: Progress, position: GeoPoint, speed: Float) {
        // Without progress the distance is still sent, as null, which clears the shown distance.
        // With progress, the remaining value replaces the step distance just set.
        if (maneuverProgress != null) {
            val steps = routeSteps
            if (steps != null && maneuverProgress.nextManeuverIndex < steps.size) {
                updateStep(steps[maneuverProgress.nextManeuverIndex])
            }
            view?.markStepsPassed(maneuverProgress.nextManeuverIndex)
        }

        view?.setRemainDistance(maneuverProgress?.remaining?.toInt())
    }

    /**
     * The view gets the new steps before the cached list is replaced.
     */
    override fun onRouteChanged(track: Track) {
        onRouteRecalculated(track)
        routeSteps = mapEngine.getRouteSteps()
    }

    override fun onRouteRecalculated(track: Track) {
        mapEngine.getRouteSteps()?.let { view?.setRouteSteps(it) }
    }

    /**
     * The first step is shown only when no step is current yet, so a resume keeps the last step
     * shown.
     */
    fun start() {
        mapEngine.addNavigationListener(this)
        routeSteps = mapEngine.getRouteSteps()
        routeSteps?.let { steps ->
            if (currentStep == null && steps.isNotEmpty()) {
                val first = steps[0]
                currentStep = first
                updateStep(first)
            }
            Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(this, steps), 1_000)
        }
    }

    /**
     * The remaining listener callbacks are ignored.
     */
    override fun onLocationChanged(location: Location) = Unit
    override fun notifyStop() = Unit
    override fun notifyStart() = Unit
    override fun onSpeedChanged(speed: Int) = Unit
    override fun onArrivalUpdate(location: Location, finishLocation: Location, navigationInfo: Address2?) = Unit
    override fun onShareTrack() = Unit
    override fun onElapsedTime(elapsedTime: Long) = Unit
    override fun onDistanceUpdate(remainingDistance: Long) = Unit
}
