/*
 * Loads one page of at most 20 non-deleted trips, newest first, that fall between
 * viewModel.lastTripId and the given timestamp. It uses a frozen snapshot and returns detached
 * copies.
 */
package app.tripHistory.coroutines

import com.renrovel.drive.core.tripHistory.TripHistoryViewModel
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import io.realm.Sort

class TripsQueryCoroutine(private val viewModel: TripHistoryViewModel, private val timestamp: Long) {
  
  fun run(): List<HwRealTrip> {
    val session = viewModel.realm.freeze()
    
    viewModel.currentTrips = session
      .where(HwRealTrip::class.java)
      .sort("timestamp", Sort.DESCENDING)
      .lessThan("timestamp", viewModel.lastTripId ?: Long.MAX_VALUE)
      .greaterThan("timestamp", timestamp)
      .equalTo("isDeleted", false)
      .limit(20L)
      .findAll()
    val result = session.copyFromRealm(viewModel.currentTrips)
    session.close()
    return result
  }
}
