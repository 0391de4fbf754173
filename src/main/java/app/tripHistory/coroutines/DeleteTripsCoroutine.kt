/*
 * Runs a ResultCallback transaction over the given ids on the default Realm, synchronously. It
 * then sends LoadState.Failed through the view model's event channel, which makes the fragment
 * prune its adapters.
 */
package app.tripHistory.coroutines

import transactions.ResultCallback
import com.renrovel.drive.core.tripHistory.TripHistoryViewModel
import androidx.lifecycle.viewModelScope
import io.realm.Realm
import kotlinx.coroutines.launch

class DeleteTripsCoroutine(private val ids: ArrayList<Long>, private val viewModel: TripHistoryViewModel) {
  
  fun run() {
    Realm.getDefaultInstance().use { realm ->
      realm.executeTransaction(ResultCallback(ids.toTypedArray()))
    }
    
    viewModel.viewModelScope.launch {
      RefreshTripsCoroutine(viewModel).run()
    }
  }
  
  private class RefreshTripsCoroutine(private val viewModel: TripHistoryViewModel) {
    
    suspend fun run() {
      viewModel.eventChannel.send(LoadState.Failed)
    }
  }
}
