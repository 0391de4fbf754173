/*
 * Realm transaction body that inserts or updates the given trips and then sends LoadState.Ready
 * from a view-model coroutine.
 */
package app.tripHistory.coroutines

import androidx.lifecycle.viewModelScope
import com.renrovel.drive.core.tripHistory.TripHistoryViewModel
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import io.realm.Realm
import kotlinx.coroutines.launch

class InsertOrUpdateTripsTransaction(private val trips: List<HwRealTrip>, private val viewModel: TripHistoryViewModel) :
  (Realm) -> Unit {
  override fun invoke(realm: Realm) {
    realm.insertOrUpdate(trips)
    // The launch is not awaited, so the transaction does not wait for the event to be delivered.
    viewModel.viewModelScope.launch {
      InsertOrUpdateRefreshCoroutine(viewModel).run()
    }
  }
}
