/*
 * Queries trips from a timestamp on the IO dispatcher, then, from viewModelScope, emits them to
 * tripsState or sends LoadState.Loading on eventChannel when none came back.
 */
package app.tripHistory.coroutines

import androidx.lifecycle.viewModelScope
import com.renrovel.drive.HwApplication
import com.renrovel.drive.core.tripHistory.TripHistoryViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/// Loads the trips starting from the given timestamp
suspend fun TripHistoryViewModel.loadNewTripsFromTimestamp(timestamp: Long) {
    val newTrips = withContext(HwApplication.dispatcherIO) { NewTripsQueryCoroutine(this@loadNewTripsFromTimestamp, timestamp).run() }

    // Emitting and sending run in a new coroutine, so this function returns without waiting on
    // collectors.
    viewModelScope.launch {
        if (newTrips.isNotEmpty()) {
            tripsState.emit(newTrips.toList())
        } else {
            eventChannel.send(LoadState.Loading)
        }
    }
}
