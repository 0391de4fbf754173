/*
 * Requests more trips as scrolling nears the end of the adapter, by sending the current time range
 * to the view model again.
 */
package app.tripHistory.coroutines

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import app.tripHistory.commands.TripHistoryCommands
import com.renrovel.drive.R
import com.renrovel.drive.core.tripHistory.TripHistoryFragment

/**
 * Предзагрузка, когда исчерпывается лимит. Подрузка новых данных
 */
internal class TripHistoryScrollListener(private val fragment: TripHistoryFragment, private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Either fragment flag blocks a request. Setting wasHidden below stops repeat requests
        // until something else clears it.
        if (fragment.reloadPending || fragment.wasHidden) return
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val tripsCount = 20
        // This fires once the first visible position exceeds itemCount minus 10: with 30 items, a value of
        // 21 triggers it and 20 does not.
        if (fragment.tripsAdapter.itemCount - tripsCount / 2 < firstVisibleItem) {
            fragment.wasHidden = true
            val viewModel = fragment.viewModel
            val period = fragment.settingsProvider.getTripHistoryTimeRange()
            // The stored period string is matched against the localized labels. An unknown label,
            // or a missing context, falls back to 0L, the same as all time.
            val periodMillis = when (period) {
                fragment.context?.getString(R.string.triphistory_period_alltime) -> 0L
                fragment.context?.getString(R.string.triphistory_period_month) -> DateUtils.startOfMonth()
                fragment.context?.getString(R.string.triphistory_period_week) -> DateUtils.startOfWeek()
                fragment.context?.getString(R.string.triphistory_period_day) -> DateUtils.startOfDay()
                else -> 0L
            }
            viewModel.onEvent(TripHistoryCommands.SetTimeRangeCommand(periodMillis))
        }
    }
}
