/*
 * Handles clicks on the trip history screen, with the action code choosing the behaviour: open the
 * time range menu, turn delete mode on or off, or run the delete button's select-all-then-delete
 * step. All work goes through the fragment's cached views, trips adapter and view model. The
 * adapter's per-trip deleted flags and its deletedTimestamps list carry the selection from one
 * click to the next.
 */
package app.tripHistory.coroutines

import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import app.statistics.TimeRange
import app.tripHistory.commands.TripHistoryCommands
import app.util.DateUtils
import com.renrovel.drive.R
import com.renrovel.drive.core.tripHistory.TripHistoryFragment
import com.renrovel.drive.views.override.HwTextView

internal class TripHistoryClickListener(private val fragment: TripHistoryFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> { // Show time range popup menu
                fragment.requireView().findViewById<View>(R.id.viewTripHistoryDim).visibility = View.VISIBLE
                val context = fragment.requireContext()
                // The themed wrapper applies the BasePopupMenu style to the popup.
                PopupMenu(ContextThemeWrapper(context, R.style.BasePopupMenu), v).apply {
                    inflate(R.menu.history_trips_time_ranges)
                    setOnMenuItemClickListener(TimeRangeMenuListener(fragment))
                    setOnDismissListener(TimeRangeMenuDismissListener(fragment))
                    show()
                }
            }

            1 -> { // Delete trips mode on
                // Turning delete mode on resets the button to its delete-all label and enables it.
                fragment.requireView().findViewById<HwTextView>(R.id.btnHistoryTripsDeleteSelected).apply {
                    text = fragment.resources.getString(R.string.triphistory_button_delete_all)
                    isEnabled = true
                }
                fragment.updateButtons(true)
                fragment.setDeleteMode(true)
            }

            2 -> { // Delete trips mode off
                val button = fragment.requireView().findViewById<HwTextView>(R.id.btnHistoryTripsDeleteSelected)
                button.text = fragment.resources.getString(R.string.triphistory_button_delete_all)
                fragment.updateButtons(false)
                fragment.tripsAdapter.apply {
                    // Leaving delete mode clears every flag and every stored timestamp, so the
                    // next time the mode starts nothing is selected.
                    filteredTrips.forEach { it.isDeleted = false }
                    deletedTimestamps.clear()
                    notifyDataSetChanged()
                }
                fragment.setDeleteMode(false)
            }

            else -> { // Delete trips, change select_all - del_all
                val tv = v as TextView
                val s = fragment.resources.getString(R.string.triphistory_button_delete_all)
                // The label decides the step. Delete-all marks every filtered trip and records its
                // timestamp. Any other label sends the collected timestamps for deletion and
                // leaves delete mode.
                if (tv.text == s) {
                    fragment.tripsAdapter.apply {
                        filteredTrips.forEach { it.isDeleted = true; deletedTimestamps.add(it.timestamp) }
                        notifyDataSetChanged()
                    }
                } else {
                    fragment.setDeleteMode(false)
                    fragment.viewModel.onEvent(TripHistoryCommands.DeleteTripsCommand(fragment.tripsAdapter.deletedTimestamps))
                    fragment.updateButtons(false)
                }
                // Either way the button then shows delete-selected, so a second click performs the
                // deletion.
                tv.text = fragment.resources.getString(R.string.triphistory_button_delete_selected)
            }
        }
    }
}

/*
 * The time range popup: a picked period is stored as the selected label, shown on the selector,
 * applied to the trip list and the statistics, and the view model loads the period's trips; closing
 * the popup hides the dim view behind it. The menu titles are the period labels.
 */
internal class TimeRangeMenuListener(private val fragment: TripHistoryFragment) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val label = item.title.toString()
        val (range, start) = when (label) {
            fragment.getString(R.string.triphistory_period_month) -> TimeRange.MONTH to DateUtils.startOfMonth()
            fragment.getString(R.string.triphistory_period_week) -> TimeRange.WEEK to DateUtils.startOfWeek()
            fragment.getString(R.string.triphistory_period_day) -> TimeRange.DAY to DateUtils.startOfDay()
            else -> TimeRange.ALL_TIME to 0L
        }
        fragment.settingsProvider.setTripHistoryTimeRange(label)
        fragment.requireView().findViewById<HwTextView>(R.id.textTripHistoryRangeSelector).text = label
        fragment.tripsAdapter.selectTimeRange(range)
        fragment.statisticsAdapter.selectTimeRange(range)
        fragment.viewModel.onEvent(TripHistoryCommands.SetTimeRangeCommand(start))
        return true
    }
}

internal class TimeRangeMenuDismissListener(private val fragment: TripHistoryFragment) : PopupMenu.OnDismissListener {
    override fun onDismiss(menu: PopupMenu) {
        fragment.requireView().findViewById<View>(R.id.viewTripHistoryDim).visibility = View.GONE
    }
}
