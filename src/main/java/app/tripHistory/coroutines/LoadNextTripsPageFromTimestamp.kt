/*
 * Queries a page of trips from a timestamp on the IO dispatcher, stores the oldest trip's
 * timestamp in lastTripId, then publishes the page to tripsState or sends LoadState.Loading when
 * empty.
 */
package app.tripHistory.coroutines

import androidx.lifecycle.viewModelScope
import com.renrovel.drive.HwApplication
import com.renrovel.drive.core.tripHistory.TripHistoryViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/// Load trips on next page
suspend fun TripHistoryViewModel.loadNextTripsPageFromTimestamp(lastTimestamp: Long) {
    // An empty page leaves lastTripId unchanged, because minByOrNull returns null and the let is
    // skipped.
    val trips = withContext(HwApplication.dispatcherIO) { TripsQueryCoroutine(this@loadNextTripsPageFromTimestamp, lastTimestamp).run() }
    // Remember the timestamp of the oldest loaded trip
    trips.minByOrNull { it.timestamp }?.let { lastTripId = it.timestamp }

    // Launched separately, so the caller resumes before tripsState or eventChannel receives
    // anything.
    viewModelScope.launch {
        if (trips.isNotEmpty()) {
            tripsState.emit(trips.toList())
        } else {
            eventChannel.send(LoadState.Loading)
        }
    }
}
