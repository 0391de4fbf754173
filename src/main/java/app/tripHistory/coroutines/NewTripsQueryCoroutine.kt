/*
 * Loads every non-deleted trip newer than the given timestamp, newest first, from a frozen Realm
 * snapshot. It stores the results on the view model and returns detached copies.
 */
package app.tripHistory.coroutines

import com.renrovel.drive.core.tripHistory.TripHistoryViewModel
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import io.realm.Sort

class NewTripsQueryCoroutine(private val viewModel: TripHistoryViewModel, private val timestamp: Long) {
  
  fun run(): List<HwRealTrip> {
    val session = viewModel.realm.freeze()
    
    viewModel.currentTrips = session
      .where(HwRealTrip::class.java)
      .sort("timestamp", Sort.DESCENDING)
      .lessThan("timestamp", Long.MAX_VALUE)
      .greaterThan("timestamp", timestamp)
      .equalTo("isDeleted", false)
      .findAll()
    // The copies are taken before close so the returned objects do not depend on the closed
    // snapshot.
    val result = session.copyFromRealm(viewModel.currentTrips)
    session.close()
    return result
  }
}
