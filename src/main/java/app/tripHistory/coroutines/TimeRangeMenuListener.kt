/*
 * The trip history's time range popup: a picked period is stored as the selected label, shown on the
 * selector, applied to the trip list and the statistics, and the view model loads the period's trips;
 * closing the popup hides the dim view behind it. The menu titles are the period labels.
 */
package app.tripHistory.coroutines

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import app.dates.startOfDay
import app.dates.startOfMonth
import app.dates.startOfWeek
import app.statistics.TimeRange
import app.tripHistory.commands.TripHistoryCommands
import com.renrovel.drive.R
import com.renrovel.drive.core.tripHistory.TripHistoryFragment
import com.renrovel.drive.views.override.HwTextView

internal class TimeRangeMenuListener(private val fragment: TripHistoryFragment) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val label = item.title.toString()
        val (range, start) = when (label) {
            fragment.getString(R.string.triphistory_period_month) -> TimeRange.MONTH to startOfMonth()
            fragment.getString(R.string.triphistory_period_week) -> TimeRange.WEEK to startOfWeek()
            fragment.getString(R.string.triphistory_period_day) -> TimeRange.DAY to startOfDay()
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
