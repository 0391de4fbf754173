package app.tripHistory.coroutines

import com.renrovel.drive.core.tripHistory.TripHistoryViewModel

/**
 * Sends LoadState.Ready on the view model's event channel, which makes the fragment reselect its
 * first statistics period.
 */
class InsertOrUpdateRefreshCoroutine(private val viewModel: TripHistoryViewModel) {
  
  suspend fun run() {
    viewModel.eventChannel.send(LoadState.Ready)
  }
}
