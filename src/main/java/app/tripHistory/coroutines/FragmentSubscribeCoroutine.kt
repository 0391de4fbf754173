/*
 * Drives the trip history screen from the view model's load events. While the fragment is resumed,
 * each event is collected and applied to the fragment's adapters and selection state. The nested
 * classes form one chain, each creating the next: lifecycle scope, then coroutine launch, then
 * flow collection, then per-event handling. All state lives on the fragment, so the handlers read
 * and write its adapters and flags directly.
 */
package app.tripHistory.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.statistics.TimeRange
import app.triphistory.DeletedTripFilter
import app.triphistory.DeletedTripPredicate
import com.renrovel.drive.R
import com.renrovel.drive.core.tripHistory.TripHistoryFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class FragmentSubscribeCoroutine(private val fragment: TripHistoryFragment) {

  suspend fun run() {
    // The block starts on each resume and is cancelled when the fragment leaves the resumed state,
    // so collection restarts with a fresh collector after every pause.
    fragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
      ViewModelScopeCollector(fragment).run(this)
    }
  }

  private class ViewModelScopeCollector(private val fragment: TripHistoryFragment) {

    fun run(scope: CoroutineScope) {
      scope.launch {
        ViewModelStateCollector(fragment).run()
      }
    }

    private class ViewModelStateCollector(private val fragment: TripHistoryFragment) {

      /**
       * collectLatest cancels a handler that is still running when a new event arrives, but handle
       * does not suspend, so each event is processed fully.
       */
      suspend fun run() {
        fragment.viewModel.events.collectLatest { state ->
          UiStateHandler(fragment).handle(state)
        }
      }

      private class UiStateHandler(private val fragment: TripHistoryFragment) {

        fun handle(state: LoadState) {
          when (state) {
            is LoadState.Loading -> {
              fragment.reloadPending = true
              // Selection mode is switched off here only when no trips are shown yet.
              if (fragment.tripsAdapter.filteredTrips.isEmpty()) {
                TripHistoryFragment.updateSelectionState(fragment, false)
              }
            }
            is LoadState.Ready   -> {
              // Picks the period of the statistics entry with order 0, or ALL_TIME when there is
              // no such entry.
              fragment.statisticsAdapter.selectTimeRange(
                fragment.statisticsAdapter.statistics.findByOrder(0)?.period
                  ?: TimeRange.ALL_TIME
              )
            }
            is LoadState.Failed  -> {
              // The stored period is compared with localized labels. When the context is null
              // every label is null, so the result is ALL_TIME.
              val period = fragment.settingsProvider.getTripHistoryTimeRange()
              fragment.statisticsAdapter.selectTimeRange(
                when (period) {
                  fragment.context?.getString(R.string.triphistory_period_alltime) -> TimeRange.ALL_TIME
                  fragment.context?.getString(R.string.triphistory_period_month)  -> TimeRange.MONTH
                  fragment.context?.getString(R.string.triphistory_period_week)   -> TimeRange.WEEK
                  fragment.context?.getString(R.string.triphistory_period_day)    -> TimeRange.DAY
                  else                                                    -> TimeRange.ALL_TIME
                },
              )
              // Emptiness is reported and the list is submitted only after both removals and the
              // timestamp reset.
              with(fragment.tripsAdapter) {
                filteredTrips.removeAll(DeletedTripFilter(this))
                trips.removeAll(DeletedTripPredicate(this))
                deletedTimestamps.clear()
                tripClickListener.onEmptyStateChanged(filteredTrips.isEmpty())
                asyncDiffer.submitList(filteredTrips.toList())
              }
            }
            is LoadState.Empty   -> {
              TripHistoryFragment.updateSelectionState(fragment, false)
            }
          }
        }
      }
    }
  }
}
