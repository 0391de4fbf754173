/*
 * Shows the trip history list inside a MotionLayout screen, with a time range selector and a
 * multi-select delete mode. onViewCreated builds the TripHistoryAdapter, takes the
 * StatisticsAdapter from it, starts the subscriptions on the view lifecycle scope and sends the
 * starting time range as a command to the activity-scoped TripHistoryViewModel. TripItemListener
 * turns list taps into an error dialog, a TripRouteActivity launch or selection changes, and sends
 * delete mode back through setDeleteMode. The interactionLocked flag is set through
 * updateSelectionState from onEmptyStateChanged, and SelectionLayoutManager and updateButtons read
 * it when they run.
 */
package com.renrovel.drive.core.tripHistory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.renrovel.drive.R
import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteActivity
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import com.renrovel.drive.views.override.HwTextView

import app.tripHistory.commands.TripHistoryCommands
import app.util.DateUtils
import app.hud.integration.HudSettingsSync
import app.dashboard2.DialogClickListener
import history.BaseTripHistoryFragment
import app.tripHistory.coroutines.FragmentSubscribeCoroutine
import app.tripHistory.coroutines.TripHistoryClickListener
import app.tripHistory.coroutines.TripHistoryScrollListener
import app.tripHistory.coroutines.TripsFlowSubscription
import app.prefs.SettingsStore
import app.statistics.StatisticsAdapter
import app.triphistory.TripClickListener
import app.triphistory.TripHistoryAdapter
import app.guides.listeners.BaseView
import app.dates.latest

import io.realm.Realm
import javax.inject.Inject
import kotlinx.coroutines.launch

import java.util.Objects
import java.util.Observable
import java.util.Observer

class TripHistoryFragment : BaseTripHistoryFragment(), BaseView, Observer {
    companion object {
        /**
         * Sets the lock flag at once, then posts SelectionRunnable to the UI thread, because
         * replacing the list's layout manager is a view change and views must be touched on the
         * main thread. Example: enabled false sets interactionLocked true, so the installed
         * SelectionLayoutManager's canScrollVertically() returns false.
         */
        fun updateSelectionState(fragment: TripHistoryFragment, enabled: Boolean) {
            fragment.interactionLocked = !enabled

            fragment.requireActivity().runOnUiThread(SelectionRunnable(fragment))
        }
    }

    @Inject
    lateinit var settingsProvider: SettingsStore
    @Inject
    lateinit var realm: Realm
    @Inject
    lateinit var deviceCommunicationProxy: HudSettingsSync

    val viewModel: TripHistoryViewModel by activityViewModels()

    /**
     * Holds the speed unit type read from settings, not a counter; onResume compares against it to
     * spot a unit change made while the fragment was away.
     */
    var lastSettingsVersion = 0
    /**
     * Read live by SelectionLayoutManager.canScrollVertically() and updateButtons, so changing it affects the next
     * call of either without reinstalling anything.
     */
    var interactionLocked = false
    var reloadPending = false

    // Trip deletion variables
    @JvmField var deleteMode = false
    /**
     * Assigned in onViewCreated; onHiddenChanged and onResume use it with no isInitialized check,
     * so they rely on the view having been created first.
     */
    lateinit var tripsAdapter: TripHistoryAdapter
    lateinit var statisticsAdapter: StatisticsAdapter

    var dialog: AlertDialog? = null

    /**
     * Built during field initialisation, when deleteMode is still false, so the listener starts
     * with its own copy false; afterwards that copy follows setDeleteMode through
     * onDeleteModeChanged.
     */
    val selectionListener: TripClickListener = TripItemListener(deleteMode, this)

    /** State tracking **/
    var wasHidden = false

    class SelectionLayoutManager(
        private val fragment: TripHistoryFragment,
        context: Context?,
    ) : LinearLayoutManager(context) {
        /**
         * Returns the negation of the fragment's flag on each call, so the value follows later
         * changes to interactionLocked without a new manager being installed.
         */
        override fun canScrollVertically(): Boolean {
            return !fragment.interactionLocked
        }
    }

    // Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stores the starting unit so that the first onResume sees no change and calls nothing on
        // the adapters.
        lastSettingsVersion = settingsProvider.getSpeedUnitType()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.hw_fragment_history, container, false)
    }

    override fun onDestroyView() {
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Runs on both hide and show, but only showing sends a command to the view model.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Track if view was hidden
        wasHidden = true

        if (!hidden) {
            // When trips are already listed, the view model gets the timestamp of the item chosen
            // by latest() rather than a time range.
            val latestTrip = tripsAdapter.filteredTrips

            if (latestTrip.isNotEmpty()) {
                val latest = latestTrip.latest()

                viewModel.onEvent(
                    TripHistoryCommands.SetLastTripCommand(
                        latest.timestamp
                    )
                )
            } else {
                // No trips in the adapter: set the selected time range again
                val type = settingsProvider.getTripHistoryTimeRange()

                // No time present
                var lastTrip = 0L

                // Get start time based on type
                if (Objects.equals(type, context?.getString(R.string.triphistory_period_alltime))) {
                    // All time uses 0 as the range start; a stored value matching none of the four
                    // strings also leaves 0, so it behaves like all time.
                    lastTrip = 0
                } else if (Objects.equals(
                        type,
                        context?.getString(R.string.triphistory_period_month)
                    )
                ) {
                    lastTrip = DateUtils.startOfMonth()
                } else if (Objects.equals(
                        type,
                        context?.getString(R.string.triphistory_period_week)
                    )
                ) {
                    lastTrip = DateUtils.startOfWeek()
                } else if (Objects.equals(type, context?.getString(R.string.triphistory_period_day))) {
                    lastTrip = DateUtils.startOfDay()
                }

                // Example: with the month string stored, the command carries
                // DateUtils.startOfMonth(); with the week string, DateUtils.startOfWeek().
                viewModel.onEvent(
                    TripHistoryCommands.SetTimeRangeCommand(
                        lastTrip
                    )
                )
            }
        }
    }


    override fun onPause() {
        super.onPause()
    }

    /**
     * Example: if the speed unit type was 0 in onCreate and is 1 now, both adapters get notifyDataSetChanged()
     * and the stored value becomes 1, so the next resume does nothing until the unit changes
     * again.
     */
    override fun onResume() {
        super.onResume()

        // Check if unit has changed while the fragment was paused
        if (lastSettingsVersion != settingsProvider.getSpeedUnitType()) {
            // If changed, invalidate list
            tripsAdapter.notifyDataSetChanged()

            // Same in statistics
            statisticsAdapter.notifyDataSetChanged()

            lastSettingsVersion = settingsProvider.getSpeedUnitType()
        }
    }

    /**
     * This key must match the one read back in onViewCreated, or delete mode is lost across
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save delete mode value
        outState.putBoolean("FRAGMENT_DATA_KEY_DELETE_MODE", deleteMode)
    }

    /**
     * Restores delete mode first; at that point tripsAdapter is not yet initialised on a fresh
     * instance, so setDeleteMode updates only the buttons, not the adapter or the listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restore state variables
        setDeleteMode(savedInstanceState?.getBoolean("FRAGMENT_DATA_KEY_DELETE_MODE") ?: false)

        // Setup the list
        tripsAdapter = TripHistoryAdapter(selectionListener, realm, viewModel)
        selectionListener.onDeleteModeChanged(deleteMode)

        // Attach the adapter to the list
        requireView().findViewById<RecyclerView>(R.id.rvTripHistoryTrips).setAdapter(tripsAdapter)

        // Add layout manager
        val lM = LinearLayoutManager(requireContext())
        // This plain manager is replaced later in this method when the fragment is locked, and
        // again by SelectionRunnable whenever updateSelectionState runs.
        requireView().findViewById<RecyclerView>(R.id.rvTripHistoryTrips).setLayoutManager(lM)

        // Remove animation from recycler view
        if (requireView().findViewById<RecyclerView>(R.id.rvTripHistoryTrips).getItemAnimator() != null) {
            // The animator is checked for null before this assignment, but the cast to
            // SimpleItemAnimator below is not guarded and fails if the list has no animator or a
            // different kind.
            requireView().findViewById<RecyclerView>(R.id.rvTripHistoryTrips).getItemAnimator()!!
                .changeDuration =
                0L
        }
        (requireView().findViewById<RecyclerView>(R.id.rvTripHistoryTrips).getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations =
            false

        // Listen for scrolling
        requireView().findViewById<RecyclerView>(R.id.rvTripHistoryTrips)
            .addOnScrollListener(TripHistoryScrollListener(this, lM))

        // Statistics adapter is provided by the trips adapter
        statisticsAdapter = (requireView().findViewById<RecyclerView>(R.id.rvTripHistoryTrips)
            .getAdapter() as TripHistoryAdapter).statisticsAdapter

        // Both subscriptions run on the view lifecycle scope, so they end with the view and start
        // again on the next onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch { FragmentSubscribeCoroutine(this@TripHistoryFragment).run() }
        // The statistics adapter has to be taken from the list before these run, since it is only
        // reachable through the trips adapter that was just attached.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { TripsFlowSubscription(this@TripHistoryFragment).run() }


        // Update layout if selection is locked
        if (interactionLocked) {
            // Disable list scrolling
            requireView().findViewById<RecyclerView>(R.id.rvTripHistoryTrips).setLayoutManager(
                object : LinearLayoutManager(context) {
                    // Same effect as SelectionLayoutManager while locked, but this one returns a
                    // constant false, so it does not follow a later unlock; only
                    // updateSelectionState replaces it.
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                })

            // Disable main layout interactions
            requireView().findViewById<MotionLayout>(R.id.fragmentTripHistory)
                .setInteractionEnabled(false)
            // Interaction, enabled state and clickability are all switched off so the MotionLayout
            // reacts to nothing while locked.
            requireView().findViewById<MotionLayout>(R.id.fragmentTripHistory).setEnabled(false)
            requireView().findViewById<MotionLayout>(R.id.fragmentTripHistory).setClickable(false)
        }

        // Listen to motion layout transitions
        requireView().findViewById<MotionLayout>(R.id.fragmentTripHistory)
            .setTransitionListener(MotionTransitionListener())

        // Time range selector
        requireView().findViewById<LinearLayoutCompat>(R.id.linlayTripHistoryTimeRangeListener)
            .setOnClickListener(TripHistoryClickListener(this, 0))

        // Setup the delete trips button
        requireView().findViewById<HwTextView>(R.id.btnHIstoryTripsSelect)
            .setOnClickListener(TripHistoryClickListener(this, 1))
        // Each button shares one listener class and is told apart only by the integer: 0 time
        // range, 1 select, 2 cancel, 3 delete selected.
        requireView().findViewById<HwTextView>(R.id.btnHistoryTripsCancelDelete)
            .setOnClickListener(TripHistoryClickListener(this, 2))
        requireView().findViewById<HwTextView>(R.id.btnHistoryTripsDeleteSelected)
            .setOnClickListener(TripHistoryClickListener(this, 3))


        // Get the selected time range
        val type = settingsProvider.getTripHistoryTimeRange()
        // Same mapping as in onHiddenChanged: all time or an unknown value gives 0, otherwise the
        // start of the current month, week or day.
        var time = 0L

        // If the fragment has no context, every getString here gives null, so a non-null stored
        // type skips all branches and time stays 0.
        if (type != getContext()?.getString(R.string.triphistory_period_alltime)) {
            if (type == getContext()?.getString(
                    R.string.triphistory_period_month
                )
            ) time = DateUtils.startOfMonth()
            else if (type == getContext()?.getString(
                    R.string.triphistory_period_week
                )
            ) time = DateUtils.startOfWeek()
            else if (type == getContext()?.getString(
                    R.string.triphistory_period_day
                )
            ) time = DateUtils.startOfDay()
        }
        // Always sent on view creation, so the view model gets a range before the user touches the
        // selector.
        viewModel.onEvent(TripHistoryCommands.SetTimeRangeCommand(time))

    }

    /**
     * Buttons are updated before deleteMode changes, so updateButtons must rely only on its
     * argument and interactionLocked, never on the field.
     */
    fun setDeleteMode(enable: Boolean) {
        // Update buttons
        updateButtons(enable)

        // The adapter and the listener's copy are updated only once tripsAdapter exists and isComputingLayout() on
        // the list returns false; otherwise only the buttons and this field change.
        deleteMode = enable

        // Update adapter view
        if (::tripsAdapter.isInitialized && !requireView().findViewById<RecyclerView>(R.id.rvTripHistoryTrips)
                .isComputingLayout()
        ) {
            selectionListener.onDeleteModeChanged(enable)
            tripsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Example: enable true hides the time range selector and the select button and shows delete
     * and cancel; enable false reverses this, except that select stays hidden while
     * interactionLocked is set.
     */
    fun updateButtons(enable: Boolean) {
        // Update main buttons
        requireView().findViewById<LinearLayoutCompat>(R.id.linlayTripHistoryTimeRangeListener)
            .visibility = (if (enable) View.GONE else View.VISIBLE)
        requireView().findViewById<HwTextView>(R.id.btnHIstoryTripsSelect).visibility =
            (if ((enable || interactionLocked)) View.GONE else View.VISIBLE)
        requireView().findViewById<HwTextView>(R.id.btnHistoryTripsDeleteSelected).visibility =
            (if (enable) View.VISIBLE else View.GONE)
        requireView().findViewById<HwTextView>(R.id.btnHistoryTripsCancelDelete).visibility =
            (if (enable) View.VISIBLE else View.GONE)

        requireView().findViewById<HwTextView>(R.id.btnHIstoryTripsSelect).setEnabled(!enable)
        requireView().findViewById<LinearLayoutCompat>(R.id.linlayTripHistoryTimeRangeListener)
            .setEnabled(!enable)
        requireView().findViewById<HwTextView>(R.id.btnHistoryTripsCancelDelete).setEnabled(enable)
    }

    override fun update(observable: Observable?, o: Any?) {

    }

    // Internal Classes
    class TripItemListener(deleteMode: Boolean, private val fragment: TripHistoryFragment) :
        TripClickListener {
        /**
         * Changed only by onDeleteModeChanged, so it lags the fragment's deleteMode whenever
         * setDeleteMode skips the adapter update.
         */
        var mDeleteMode: Boolean = deleteMode

        /**
         * Converts the adapter position to a list index by subtracting the header rows; example:
         * with headerCount 1, position 3 reads currentList[2].
         */
        override fun onTripClicked(view: View, position: Int) {
            // Get the trip and navigate to it
            val adapter = fragment.tripsAdapter

            // Skip the header rows
            val index = position - adapter.headerCount

            // A null label stops navigation and shows an error dialog instead; the trip is not
            // read at all in that case.
            val preferences = fragment.deviceCommunicationProxy

            // Check if sync status is correct before showing trip route
            if (preferences.deviceLabel == null) {
                // Show error dialog
                val message =
                    fragment.getString(R.string.error_trip_history_connect_drive_desc)

                // Dismiss dialog if one is open
                if (fragment.dialog != null) {
                    // Any earlier dialog is dismissed first, so repeated taps do not stack dialogs;
                    // the new one is stored in fragment.dialog so the next tap can dismiss it.
                    fragment.dialog!!.dismiss()
                }

                // Keep track of current dialog
                val builder =
                    AlertDialog.Builder(fragment.requireContext())
                        .setMessage(message).setPositiveButton(
                            fragment.requireContext().getString(R.string.common_button_ok),
                            DialogClickListener(fragment)
                        )
                fragment.dialog = builder.create()
                // Show the dialog
                fragment.dialog!!.show()
            } else {
                // Get the trip
                val trip = adapter.asyncDiffer.currentList[index] as HwRealTrip

                // Reads the fragment's deleteMode, not mDeleteMode, so a tap in delete mode opens
                // nothing.
                if (!fragment.deleteMode) {
                    // Get the route string
                    val geometry = trip.locationsPolyline

                    // Get the trip details
                    val distance = trip.distance
                    val time = trip.travelTime

                    val fuelConsumption = trip.fuel

                    val avgSpeed = trip.avgSpeed
                    val maxSpeed = trip.maxSpeed

                    // Get the trip cost
                    val fuelCost = trip.fuelCost

                    // Activity args
                    val intent = Intent(fragment.requireContext(), TripRouteActivity::class.java)

                    // Pass geometry string as an argument
                    val bundle = Bundle()
                    // All values go into one nested bundle under FRAGMENT_DATA_KEY_ARGS, so
                    // TripRouteActivity must read these keys from that bundle, not from the intent
                    // extras directly.
                    bundle.putString("FRAGMENT_DATA_KEY_GEOMETRY", geometry)
                    bundle.putFloat("FRAGMENT_DATA_KEY_DISTANCE", distance)
                    bundle.putLong("FRAGMENT_DATA_KEY_TIME", time)

                    bundle.putFloat("FRAGMENT_DATA_KEY_FUEL", fuelConsumption)
                    bundle.putFloat("FRAGMENT_DATA_KEY_AVR_SPEED", avgSpeed)
                    bundle.putFloat("FRAGMENT_DATA_KEY_MAX_SPEED", maxSpeed)
                    bundle.putFloat("FRAGMENT_DATA_KEY_FUEL_COST", fuelCost)

                    // Add arguments to intent
                    intent.putExtra("FRAGMENT_DATA_KEY_ARGS", bundle)
                    fragment.startActivity(intent)
                }
            }
        }

        /**
         * Goes through setDeleteMode, so the buttons, the adapter and mDeleteMode change together.
         */
        override fun setSelectionMode(enabled: Boolean) {
            fragment.setDeleteMode(enabled)
        }

        /**
         * The delete button label switches to delete-selected before the trip is marked;
         * setDeleteMode then calls updateButtons again with the same value.
         */
        override fun onTripSelected(view: View, position: Int) {
            // Update button value
            fragment.requireView().findViewById<HwTextView>(R.id.btnHistoryTripsDeleteSelected)
                .text =
                fragment.getResources().getString(R.string.triphistory_button_delete_selected)

            // Show delete mode buttons
            fragment.updateButtons(true)

            // Mark as selected
            fragment.tripsAdapter.setTripDeleted(position, true)

            // Update delete mode on options updated
            fragment.setDeleteMode(true)
        }

        /**
         * Deselecting the last trip only switches the label back to delete-all; delete mode itself
         * stays on until it is cancelled.
         */
        override fun onTripDeselected(position: Int) {
            // Mark as deselected
            fragment.tripsAdapter.setTripDeleted(position, false)

            if (fragment.tripsAdapter.deletedTimestamps.size == 0) {
                fragment.requireView().findViewById<HwTextView>(R.id.btnHistoryTripsDeleteSelected)
                    .text =
                    fragment.getResources().getString(R.string.triphistory_button_delete_all)
            }
        }

        override fun isSelectionMode(): Boolean {
            return mDeleteMode
        }

        /**
         * An empty list locks interaction and a non-empty one unlocks it, through
         * updateSelectionState.
         */
        override fun onEmptyStateChanged(empty: Boolean) {
            updateSelectionState(fragment, !empty)
        }

        override fun onDeleteModeChanged(enabled: Boolean) {
            mDeleteMode = enabled
        }
    }

    /**
     * Registered on the root MotionLayout in onViewCreated; completed transitions need no handling
     * here.
     */
    class MotionTransitionListener : MotionLayout.TransitionListener {
        override fun onTransitionChange(motionLayout: MotionLayout, layoutId: Int, direction: Int, progress: Float) {
            // Progress changes need no handling here.
        }

        /**
         * Looks up the transition by the start state id and enables it only when one is found.
         */
        override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
            val transition = motionLayout.getTransition(startId)

            if (transition != null) {
                transition.setEnabled(true)
            }
        }

        override fun onTransitionTrigger(
            motionLayout: MotionLayout,
            currentId: Int,
            positive: Boolean,
            progress: Float,
        ) {
            // Same lookup and assignment as on start, using the current state id here.
            val transition = motionLayout.getTransition(currentId)

            if (transition != null) transition.setEnabled(true)
        }

        override fun onTransitionCompleted(motionLayout: MotionLayout, stateId: Int) {
        }
    }

    /**
     * Creates a new SelectionLayoutManager on each run, so the list always ends up with the
     * manager that reads interactionLocked live, replacing the fixed one set in onViewCreated.
     */
    private class SelectionRunnable(private val fragment: TripHistoryFragment) : Runnable {
        override fun run() {
            // Apply the scroll lock to the list
            fragment.requireView().findViewById<RecyclerView>(R.id.rvTripHistoryTrips).layoutManager =
                SelectionLayoutManager(fragment, fragment.context)
            if (!fragment.interactionLocked) {
                fragment.requireView().findViewById<MotionLayout>(R.id.fragmentTripHistory).setInteractionEnabled(true)
                fragment.requireView().findViewById<MotionLayout>(R.id.fragmentTripHistory).setEnabled(true)
            }
        }
    }
}
