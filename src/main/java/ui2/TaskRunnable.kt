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

import android.app.Activity
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.View
import androidx.constraintlayout.motion.widget.i_2
import androidx.fragment.app.strictmode.Violation
import androidx.fragment.app.strictmode.a_2
import androidx.lifecycle.g_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import address.Address2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.abt.AbtException
import com.google.firebase.concurrent.b_2
import com.google.firebase.concurrent.`b_2$a`
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.f_2
import com.here.android.mpa.common.MatchedGeoPosition
import com.renrovel.drive.R
import com.renrovel.drive.core.HwCoreActivity
import com.renrovel.drive.core.tripHistory.TripHistoryFragment
import com.renrovel.drive.views.override.HwTextView
import com.yandex.mapkit.geometry.Point
import deferred.DeferredBuffer
import deferred.DeferredProvider
import deferred.DeferredState
import events.Event
import events.EventListener
import experimentdata.ExperimentInfo
import experiments.ExperimentHandler
import experiments.ExperimentTrigger
import app.ui.address.FavoriteAddressHolder
import app.di.NavigationPresenter
import app.di.NavigationProgressView
import intents.MessageHandler
import java.util.Date
import java.util.concurrent.Callable
import app.map3.RouteMapController
import navigation.NavigationController
import payloads.ExperimentPayload
import providers.ResultValue
import referrer.InstallReferrerReceiver
import dashboard.settings.ScrollIdleSnapper
import app.statistics.TimeRange
import tasks.TaskCompletionSource
import threads.ThreadSettings
import util.Preconditions

/**
 * To add a case, add a constructor with a new kind code and a matching branch in run(). Codes 0
 * through 21 are matched explicitly. Any other code falls to the else branch, which treats the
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

    /**
     * Captures the views to tag. run() reads two tag keys from tagConfig and writes or clears
     * those tags on every view.
     */
    constructor(tagConfig: i_2?, viewsToAnimate: Array<View>?) {
        kind = 0
        target = tagConfig
        argument = viewsToAnimate
    }

    constructor(policy: a_2.c_2?, violation: Violation?) {
        kind = 1
        target = policy
        argument = violation
    }

    constructor(str: String?, violation: Violation?) {
        kind = 2
        target = str
        argument = violation
    }

    constructor(dispatcher: g_2?, callback: Runnable?) {
        kind = 3
        target = dispatcher
        argument = callback
    }

    constructor(jobInfoSchedulerService: JobInfoSchedulerService?, jobParameters: JobParameters?) {
        kind = 4
        target = jobInfoSchedulerService
        argument = jobParameters
    }

    /**
     * Captures a single-use provider and the value to give it. Running the task a second time on
     * the same provider fails, because run() refuses a provider that already holds a value.
     */
    constructor(deferredProvider: DeferredProvider<*>?, resultValue: ResultValue<*>?) {
        kind = 5
        target = deferredProvider
        argument = resultValue
    }

    constructor(deferredBuffer: DeferredBuffer<*>?, resultValue: ResultValue<*>?) {
        kind = 6
        target = deferredBuffer
        argument = resultValue
    }

    constructor(entry: Map.Entry<*, *>?, event: Event?) {
        kind = 7
        target = entry
        argument = event
    }

    constructor(threadSettings: ThreadSettings?, runnable: Runnable?) {
        kind = 8
        target = threadSettings
        argument = runnable
    }

    /**
     * Wraps a Callable, so that its outcome, a value or an exception, is routed to the completer
     * instead of escaping the executing thread.
     */
    constructor(callable: Callable<*>?, completer: b_2.b_3<*>?) {
        kind = 9
        target = callable
        argument = completer
    }

    constructor(experimentHandler: ExperimentHandler?, experimentInfo: ExperimentInfo?) {
        kind = 10
        target = experimentHandler
        argument = experimentInfo
    }

    constructor(activate: ExperimentTrigger.Activate?, experimentPayload: ExperimentPayload?) {
        kind = 11
        target = activate
        argument = experimentPayload
    }

    constructor(clear: ExperimentTrigger.Clear?, experimentPayload: ExperimentPayload?) {
        kind = 12
        target = clear
        argument = experimentPayload
    }

    constructor(messageHandler: MessageHandler?, intent: Intent?) {
        kind = 13
        target = messageHandler
        argument = intent
    }

    constructor(firebaseMessaging: FirebaseMessaging?, completionSource: TaskCompletionSource<*>?) {
        kind = 14
        target = firebaseMessaging
        argument = completionSource
    }

    constructor(download: f_2?, completionSource: TaskCompletionSource<*>?) {
        kind = 15
        target = download
        argument = completionSource
    }

    /**
     * Captures a referrer string and an activity. run() replays the string as if it had arrived in
     * an install-referrer broadcast.
     */
    constructor(referrerUrl: String?, activity: HwCoreActivity?) {
        kind = 16
        target = referrerUrl
        argument = activity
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
            0 -> {
                val tagConfig: i_2 = target as i_2
                val array: Array<View> = argument as Array<View>
                // A key of -1 means that tag is not used, so its pass is skipped. Otherwise each
                // view gets the current System.nanoTime() stored under key p.
                if (tagConfig.p != -1) {
                    for (view in array) {
                        view.setTag(tagConfig.p, System.nanoTime())
                    }
                }
                // This pass runs after the p pass. If p and q were the same key, the timestamp
                // just written would be erased here and the tag would end up null.
                if (tagConfig.q != -1) {
                    val length: Int = array.size
                    for (i in 0 until length) {
                        array.get(i).setTag(tagConfig.q, null)
                    }
                }
            }
            1 -> (target as a_2.c_2).b.a(argument as Violation)
            2 -> {
                val str: String? = target as String?
                val violation: Violation = argument as Violation
                // Logs the violation together with the name passed as target, then rethrows it, so
                // the thread running this task ends with an uncaught exception. The log call comes
                // first so the message is recorded before the throw.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $str", violation)
                throw violation
            }
            3 -> (target as g_2).c(argument as Runnable)
            4 -> {
                // wantsReschedule is false, so JobScheduler will not retry this job. This must
                // only run once the job's work is complete.
                val jobInfoSchedulerService: JobService = target as JobInfoSchedulerService
                jobInfoSchedulerService.jobFinished(argument as JobParameters, false)
            }
            5 -> {
                val deferredProvider: DeferredProvider<Any?> = target as DeferredProvider<Any?>
                val resultValue: ResultValue<Any?> = argument as ResultValue<Any?>
                // A provider accepts one value. If anything other than the EMPTY marker is already
                // stored, the call fails before any state changes.
                if (deferredProvider.provider !== DeferredState.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The handler is read and cleared, and the value is stored, inside one lock on the
                // provider. No other block synchronized on the provider can see the handler
                // cleared while the value is still missing.
                val resultSource = synchronized(deferredProvider) {
                    val handler = deferredProvider.handler
                    deferredProvider.handler = null
                    deferredProvider.provider = resultValue
                    handler
                }
                // The handler is called after the lock is released, so its callback does not hold
                // the provider's monitor. Reaching this point with no handler throws a
                // NullPointerException, after the value has already been stored.
                resultSource!!.onResult(resultValue)
            }
            6 -> {
                val deferredBuffer: DeferredBuffer<Any?> = target as DeferredBuffer<Any?>
                val resultValue: ResultValue<Any?> = argument as ResultValue<Any?>
                synchronized(deferredBuffer) {
                    // A null values list sends the source itself, unresolved, to pendingProviders.
                    // Otherwise get() is called on the source and only its result is appended.
                    // Both paths run under the buffer's lock, so values cannot change between the
                    // null check and the add.
                    if (deferredBuffer.values == null) {
                        deferredBuffer.pendingProviders.add(resultValue)
                    } else {
                        val list = deferredBuffer.values!!
                        list.add(resultValue.get())
                    }
                }
            }
            // The listener is the map entry's key, not its value. The event is delivered on
            // whichever thread runs this task.
            7 -> ((target as Map.Entry<*, *>).key as EventListener).onEvent(argument as Event)
            8 -> {
                val threadSettings: ThreadSettings = target as ThreadSettings
                val runnable: Runnable = argument as Runnable
                // The priority and StrictMode policy are applied to the current thread before the
                // wrapped runnable starts, so they govern its whole run. A null policy leaves the
                // thread's existing policy in place. Neither setting is reset afterwards, so both
                // stay on the thread.
                Process.setThreadPriority(threadSettings.priority)
                val threadPolicy: StrictMode.ThreadPolicy? = threadSettings.policy
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                runnable.run()
            }
            9 -> {
                val callable: Callable<*> = target as Callable<*>
                val completer: b_2.b_3<*> = argument as b_2.b_3<*>
                // A normal return from call() and an Exception thrown by it go to the completer
                // through two different calls, so exceptions never escape run(). Errors are not
                // caught.
                try {
                    (completer as `b_2$a`<Any?>).a(callable.call())
                } catch (e: Exception) {
                    (completer as `b_2$a`<Any?>).b(e)
                }
            }
            10 -> {
                val experimentHandler: ExperimentHandler = target as ExperimentHandler
                val experimentInfo: ExperimentInfo = argument as ExperimentInfo
                try {
                    // The trigger timestamp is turned into a Date, and the six experiment fields
                    // are passed in this order to the ABT integration to mark the experiment
                    // active.
                    Preconditions.logDebug("Updating active experiment: $experimentInfo")
                    experimentHandler.abtIntegration.a(
                        com.google.firebase.abt.a_2(
                            experimentInfo.experimentId,
                            experimentInfo.experimentVariant,
                            experimentInfo.triggerEvent,
                            Date(experimentInfo.triggerTimestamp),
                            experimentInfo.timeToLive,
                            experimentInfo.triggerTimeoutMillis
                        )
                    )
                } catch (e: AbtException) {
                    // An AbtException is logged and swallowed. The experiment then stays inactive,
                    // but the task itself does not fail.
                    Log.e(
                        "FIAM.Headless",
                        "Unable to set experiment as active with ABT, missing analytics?\n" + e.message
                    )
                }
            }
            11 -> {
                val activate: ExperimentTrigger.Activate = target as ExperimentTrigger.Activate
                val experimentPayload: ExperimentPayload? = argument as ExperimentPayload?
                // Always fails once the listener is known to be present.
                throw NullPointerException()
            }
            12 -> {
                val clear: ExperimentTrigger.Clear = target as ExperimentTrigger.Clear
                val experimentPayload: ExperimentPayload? = argument as ExperimentPayload?
                // Always fails once the listener is known to be present.
                throw NullPointerException()
            }
            // The intent is handled on whichever thread executes this task, not necessarily the
            // main thread.
            13 -> (target as MessageHandler).handleIntent(argument as Intent)
            14 -> run {
                val firebaseMessaging: FirebaseMessaging = target as FirebaseMessaging
                val completionSource: TaskCompletionSource<String> = argument as TaskCompletionSource<String>
                // The task is completed with the call's return value, or with any Exception it
                // throws. Either way, code waiting on the task is released.
                try {
                    completionSource.task.setResult(firebaseMessaging.a())
                } catch (e: Exception) {
                    completionSource.task.setException(e)
                }
            }
            15 -> {
                val download: f_2 = target as f_2
                val completionSource: TaskCompletionSource<Bitmap> = argument as TaskCompletionSource<Bitmap>
                try {
                    // This uses the same completion pattern as case 14, with a Bitmap result.
                    // Failures reach the task as exceptions rather than as a null bitmap.
                    completionSource.task.setResult(download.a())
                } catch (e: Exception) {
                    completionSource.task.setException(e)
                }
            }
            16 -> {
                val referrerUrl: String = target as String
                val activity: Activity = argument as HwCoreActivity
                // Builds the install-referrer intent by hand, with the string under the "referrer"
                // extra, and passes it straight to a new receiver instance using the application
                // context. The receiver's handling runs synchronously here; no broadcast is sent.
                val installReferrerReceiver: InstallReferrerReceiver = InstallReferrerReceiver()
                val intent = Intent("com.android.vending.INSTALL_REFERRER")
                intent.putExtra("referrer", referrerUrl)
                installReferrerReceiver.onReceive(activity.applicationContext, intent)
            }
            17 -> run {
                val snapper: ScrollIdleSnapper = target as ScrollIdleSnapper
                val viewHolder: RecyclerView = argument as RecyclerView
                // The two indices read from the layout manager bound an inclusive range: 3 and 6
                // give 3, 4, 5, 6, while a start above the end gives no positions. listOf wraps
                // the whole range as a single element, so the loop adds it once.
                val startIndex: Int = (viewHolder.getLayoutManager() as LinearLayoutManager).X0()
                val endIndex: Int = (viewHolder.getLayoutManager() as LinearLayoutManager).a1()
                val currentViewIndex: ArrayList<Int> = java.util.ArrayList<Int>()
                for (list in listOf(IntRange(startIndex, endIndex))) {
                    currentViewIndex.addAll(list)
                }
                currentViewIndex.forEach { i ->
                    val holder: RecyclerView.b0_2? = viewHolder.H(i, false)
                    if (holder != null && holder.a != null) {
                        val coordinates: IntArray = IntArray(2)
                        holder.a.getLocationOnScreen(coordinates)
                        val top: Int = coordinates[1]
                        // An item matches when the vertical center of the root view lies within
                        // 70% of the item's height above or below the item's top edge on screen.
                        // For example, top 800 and height 200 give a window of 660 to 940, so a
                        // root view 1600 tall, with its center at 800, matches.
                        val centerArea: Double = holder.a.getHeight().toDouble() * 0.7
                        val centerY: Double = viewHolder.getRootView().getHeight().toDouble() * 0.5
                        if (top - centerArea <= centerY && centerY <= top + centerArea) {
                            val onItemSelectedListener: ScrollIdleSnapper.OnItemSelectedListener? =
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
                val progressView: NavigationProgressView? = presenter.view as NavigationProgressView?
                if (progressView != null) {
                    progressView.setRouteSteps(arrayList)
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
                            s == tripHistoryFragment.context?.getString(R.string.triphistory_button_delete_selected) -> {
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
                        tripHistoryFragment.findCachedViewById(R.id.textTripHistoryRangeSelector) as HwTextView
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
