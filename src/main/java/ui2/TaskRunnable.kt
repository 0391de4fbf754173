/*
 * Packs many small deferred actions into one Runnable, so each can be posted to an executor,
 * handler or thread and later run with the two objects it captured. Each constructor stores a
 * caller-side object in target, a payload in argument, and a fixed code in kind. run() switches on
 * that code, casts both fields back to the types the matching constructor accepted, and performs
 * the one action for that case. All three fields are val, so the captured pair and its case cannot
 * change after construction. The casts in run() hold only because each constructor sets kind and
 * the field types together.
 */
package ui2

import android.app.job.JobParameters
import android.app.job.JobService
import android.graphics.Bitmap
import android.location.Location
import android.util.Log
import androidx.fragment.app.strictmode.Violation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import address.Address2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.firebase.messaging.ImageDownload
import com.here.android.mpa.common.MatchedGeoPosition
import com.renrovel.drive.R
import com.renrovel.drive.core.tripHistory.TripHistoryFragment
import com.renrovel.drive.views.override.HwTextView
import com.yandex.mapkit.geometry.Point
import app.ui.address.FavoriteAddressHolder
import app.di.NavigationPresenter
import app.di.NavigationProgressView
import app.map3.RouteMapController
import navigation.NavigationController
import dashboard.settings.ScrollIdleSnapper
import app.statistics.TimeRange
import app.navigation3.RouteSummary

/**
 * To add a case, add a constructor with a new kind code and a matching branch in run(). Codes 2, 4,
 * 7, 15 and 17 through 21 are matched explicitly. Any other code falls to the else branch, which treats the
 * pair as a route map controller and a point.
 */
class TaskRunnable : Runnable {

    /**
     * This is the object the action is performed on or through. Its runtime type depends on which
     * constructor set kind.
     */
    val target: Any?

    val argument: Any?

    // Selects which of the bundled tasks run() performs.
    val kind: Int

    constructor(str: String?, violation: Violation?) {
        kind = 2
        target = str
        argument = violation
    }

    constructor(jobInfoSchedulerService: JobInfoSchedulerService?, jobParameters: JobParameters?) {
        kind = 4
        target = jobInfoSchedulerService
        argument = jobParameters
    }

    constructor(entry: Map.Entry<*, *>?, event: Event<*>?) {
        kind = 7
        target = entry
        argument = event
    }

    constructor(download: ImageDownload?, completionSource: TaskCompletionSource<*>?) {
        kind = 15
        target = download
        argument = completionSource
    }

    constructor(snapper: ScrollIdleSnapper?, recyclerView: RecyclerView?) {
        kind = 17
        target = snapper
        argument = recyclerView
    }

    constructor(favoriteAddressHolder: FavoriteAddressHolder?, address: Address2?) {
        kind = 18
        target = favoriteAddressHolder
        argument = address
    }

    constructor(presenter: NavigationPresenter?, arrayList: ArrayList<*>?) {
        kind = 19
        target = presenter
        argument = arrayList
    }

    constructor(tripHistoryFragment: TripHistoryFragment?, tripModels: List<*>?) {
        kind = 20
        target = tripHistoryFragment
        argument = tripModels
    }

    constructor(navigationController: NavigationController?, geoPosition: MatchedGeoPosition?) {
        kind = 21
        target = navigationController
        argument = geoPosition
    }

    constructor(routeMapController: RouteMapController?, point: Point?) {
        kind = 22
        target = routeMapController
        argument = point
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            2 -> {
                val str: String? = target as String?
                val violation: Violation = argument as Violation
                // Logs the violation together with the name passed as target, then rethrows it, so
                // the thread running this task ends with an uncaught exception. The log call comes
                // first so the message is recorded before the throw.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $str", violation)
                throw violation
            }
            4 -> {
                // wantsReschedule is false, so JobScheduler will not retry this job. This must
                // only run once the job's work is complete.
                val jobInfoSchedulerService: JobService = target as JobInfoSchedulerService
                jobInfoSchedulerService.jobFinished(argument as JobParameters, false)
            }
            // The listener is the map entry's key, not its value. The event is delivered on
            // whichever thread runs this task.
            7 -> ((target as Map.Entry<*, *>).key as EventHandler<Any?>).handle(argument as Event<Any?>)
            15 -> {
                val download: ImageDownload = target as ImageDownload
                val completionSource: TaskCompletionSource<Bitmap> = argument as TaskCompletionSource<Bitmap>
                try {
                    // The task is completed with the Bitmap, or with any Exception the download throws.
                    // Failures reach the task as exceptions rather than as a null bitmap.
                    completionSource.setResult(download.blockingDownload())
                } catch (e: Exception) {
                    completionSource.setException(e)
                }
            }
            17 -> run {
                val snapper: ScrollIdleSnapper = target as ScrollIdleSnapper
                val viewHolder: RecyclerView = argument as RecyclerView
                // The two indices read from the layout manager bound an inclusive range: 3 and 6
                // give 3, 4, 5, 6, while a start above the end gives no positions. listOf wraps
                // the whole range as a single element, so the loop adds it once.
                val startIndex: Int = (viewHolder.getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition()
                val endIndex: Int = (viewHolder.getLayoutManager() as LinearLayoutManager).findLastVisibleItemPosition()
                val currentViewIndex: ArrayList<Int> = java.util.ArrayList<Int>()
                for (list in listOf(IntRange(startIndex, endIndex))) {
                    currentViewIndex.addAll(list)
                }
                currentViewIndex.forEach { i ->
                    val holder: RecyclerView.ViewHolder? = viewHolder.findViewHolderForAdapterPosition(i)
                    if (holder != null && holder.itemView != null) {
                        val coordinates: IntArray = IntArray(2)
                        holder.itemView.getLocationOnScreen(coordinates)
                        val top: Int = coordinates[1]
                        // An item matches when the vertical center of the root view lies within
                        // 70% of the item's height above or below the item's top edge on screen.
                        // For example, top 800 and height 200 give a window of 660 to 940, so a
                        // root view 1600 tall, with its center at 800, matches.
                        val centerArea: Double = holder.itemView.getHeight().toDouble() * 0.7
                        val centerY: Double = viewHolder.getRootView().getHeight().toDouble() * 0.5
                        if (top - centerArea <= centerY && centerY <= top + centerArea) {
                            val onItemSelectedListener: ScrollIdleSnapper.SelectionListener? =
                                snapper.selectionListener
                            if (onItemSelectedListener != null) {
                                onItemSelectedListener.onItemSelected(i, snapper.position)
                            }
                            // Positions are checked in ascending order and only the first match is
                            // reported. return@run leaves the whole case, so later items are never
                            // checked, and with no listener set the match is simply dropped.
                            return@run
                        }
                    }
                }
            }
            18 -> {
                val favoriteAddressHolder: FavoriteAddressHolder = target as FavoriteAddressHolder
                val address: Address2 = argument as Address2
                // The listener is optional; if none is set, the click is dropped. The holder's
                // isHome flag is sent with the address so the callback can tell which holder
                // produced it.
                favoriteAddressHolder.listener?.onItemClick(favoriteAddressHolder.isHome, address)
            }
            19 -> {
                val presenter: NavigationPresenter = target as NavigationPresenter
                val arrayList: ArrayList<*> = argument as ArrayList<*>
                // Route steps are delivered only while the presenter holds a view. With a null
                // view, this update is discarded.
                val progressView: NavigationProgressView? = presenter.view
                if (progressView != null) {
                    progressView.setRouteSteps(arrayList as ArrayList<RouteSummary>)
                }
            }
            20 -> {
                val tripHistoryFragment: TripHistoryFragment = target as TripHistoryFragment
                val list: List<Nothing> = argument as List<Nothing>
                // Trips are appended to the list adapter first, whatever the batch size.
                tripHistoryFragment.tripsAdapter.addTrips(list)
                // The statistics range is reselected only when the batch has 20 trips or fewer; a
                // larger batch keeps the current range. The period label is compared with
                // localized strings from the fragment's context. Without a context every
                // comparison is against null, and every path then yields ALL_TIME.
                if (list.size <= 20) {
                    val statisticsAdapter = tripHistoryFragment.statisticsAdapter
                    val s: String? = tripHistoryFragment.settingsProvider.periodLabel()
                    statisticsAdapter.selectTimeRange(
                        when {
                            s == tripHistoryFragment.context?.getString(R.string.triphistory_period_alltime) -> {
                                TimeRange.ALL_TIME
                            }
                            s == tripHistoryFragment.context?.getString(R.string.triphistory_period_month) -> {
                                TimeRange.MONTH
                            }
                            s == tripHistoryFragment.context?.getString(R.string.triphistory_period_week) -> {
                                TimeRange.WEEK
                            }
                            s == tripHistoryFragment.context?.getString(R.string.triphistory_period_day) -> {
                                TimeRange.DAY
                            }
                            else -> {
                                TimeRange.ALL_TIME
                            }
                        }
                    )
                }
                // The label is read again for the range selector, and the text view is updated
                // only when a label exists.
                val periodLabel: String? = tripHistoryFragment.settingsProvider.periodLabel()
                if (periodLabel != null) {
                    val textTripHistoryRangeSelector: HwTextView =
                        tripHistoryFragment.requireView().findViewById<HwTextView>(R.id.textTripHistoryRangeSelector)
                    textTripHistoryRangeSelector.text = periodLabel
                }
            }
            21 -> {
                val navigationController: NavigationController = target as NavigationController
                val geoPosition: MatchedGeoPosition = argument as MatchedGeoPosition
                // The destination-alert flag is reset on every position update, before the arrival
                // check.
                navigationController.destinationAlertSent = false
                // Arrival needs both a speed under 10.0 and a remaining distance under 100, in the
                // units those calls return. Speed 4.0 at 80 away sets arrived; speed 12.0 at 50
                // does not.
                if (geoPosition.getSpeed() < 10.0 && navigationController.navigator.getDestinationDistance() < 100) {
                    navigationController.setArrived(true)
                }
            }
            else -> {
                // Every kind not matched above, including 22, lands here.
                val routeMapController: RouteMapController = target as RouteMapController
                val point: Point = argument as Point
                val eventListener = routeMapController.eventListener
                // The point's latitude and longitude are copied into a platform Location with
                // provider name "local". Time, accuracy and the other fields are left unset before
                // the Location goes to the controller's listener.
                val location = Location("local")
                location.setLatitude(point.getLatitude())
                location.setLongitude(point.getLongitude())
                eventListener.onLocation(location)
            }
        }
    }
}
