/*
 * Collects the view model's trip lists. For each non-null list it posts a TaskRunnable to the UI
 * thread and refreshes both adapters; null emissions change nothing.
 */
package app.tripHistory.coroutines

import com.renrovel.drive.core.tripHistory.TripHistoryFragment
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import kotlinx.coroutines.flow.collectLatest
import ui2.TaskRunnable

class TripsFlowSubscription(private val fragment: TripHistoryFragment) {
  
  suspend fun run() {
    fragment.viewModel.tripsFlow.collectLatest {
      TripsListUpdater(fragment).handle(it)
    }
  }
  
  private class TripsListUpdater(private val fragment: TripHistoryFragment) {
    
    fun handle(it: List<HwRealTrip>?) {
      if (it != null) {
        fragment.wasHidden = false
        fragment.requireActivity().runOnUiThread(TaskRunnable(fragment, it))
        fragment.statisticsAdapter.notifyDataSetChanged()
        fragment.tripsAdapter.notifyDataSetChanged()
      }
    }
  }
}
