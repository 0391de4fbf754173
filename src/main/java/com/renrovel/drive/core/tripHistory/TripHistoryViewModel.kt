/*
 * Turns trip-history commands into background jobs and holds the state those jobs work on. onEvent
 * picks a worker for each command and hands it this view model, whose public fields and realm the
 * worker can use. Loading and deleting run in a scope built from the application coroutine
 * context, while clearing runs a Realm transaction on the main dispatcher. Trip lists reach
 * observers through tripsFlow, and load states reach them through events.
 */
package com.renrovel.drive.core.tripHistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renrovel.drive.HwApplication
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import app.tripHistory.commands.TripHistoryCommands
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import repository.TripRepository
import app.tripHistory.coroutines.DeleteTripsCoroutine
import app.tripHistory.coroutines.InsertOrUpdateTripsTransaction
import app.tripHistory.coroutines.loadNewTripsFromTimestamp
import app.tripHistory.coroutines.loadNextTripsPageFromTimestamp
import app.tripHistory.coroutines.LoadState

class TripHistoryViewModel(
    val realm: Realm,
    val tripRepository: TripRepository
) : ViewModel() {

    /**
     * Stays null until a list is set, so observers can tell "not yet loaded" apart from an empty
     * history.
     */
    internal val tripsState = MutableStateFlow<List<HwRealTrip>?>(null)
    val tripsFlow = tripsState.asStateFlow()

    /**
     * Default capacity is rendezvous, so a send suspends until a collector takes the value, and
     * receiveAsFlow hands each value to only one collector.
     */
    internal val eventChannel = Channel<LoadState>()
    val events = eventChannel.receiveAsFlow()

    /**
     * Begins at Long.MAX_VALUE, the largest Long, so no trip timestamp lies above the starting
     * point.
     */
    var currentTimestamp: Long? = Long.MAX_VALUE
    var currentTrips: List<HwRealTrip> = ArrayList()

    /** Timestamp of the oldest trip loaded so far; the next page starts below it. */
    var lastTripId: Long? = null

    fun onEvent(event: TripHistoryCommands) {
        when (event) {
            is TripHistoryCommands.LoadNewTripsCommand -> {
                viewModelScope.launch {
                    // This hop to IO only starts another coroutine. The scope built from the
                    // application context is not a child of viewModelScope, so clearing the view
                    // model does not cancel the load.
                    launch(Dispatchers.IO) {
                        // The loading itself runs in the application-wide scope
                        CoroutineScope(HwApplication.appCoroutineContext).launch {
                            this@TripHistoryViewModel.loadNewTripsFromTimestamp(event.timestamp)
                        }
                    }
                }

            }

            is TripHistoryCommands.SetLastTripCommand -> onEvent(TripHistoryCommands.LoadNewTripsCommand(event.timestamp))

            is TripHistoryCommands.SetTimeRangeCommand -> {
                viewModelScope.launch {
                    launch(Dispatchers.IO) {
                        CoroutineScope(HwApplication.appCoroutineContext).launch {
                            this@TripHistoryViewModel.loadNextTripsPageFromTimestamp(event.timestamp)
                        }
                    }
                }
            }

            is TripHistoryCommands.ClearHistoryCommand -> {
                viewModelScope.launch {
                    launch(Dispatchers.IO) {
                        // The transaction is built on an IO thread but executed on Main, and
                        // onEvent returns before either happens.
                        val transaction = InsertOrUpdateTripsTransaction(currentTrips, this@TripHistoryViewModel)
                        // The Realm transaction is started from the main dispatcher
                        CoroutineScope(Dispatchers.Main).launch {
                            realm.executeTransaction { transaction(it) }
                        }
                    }
                }
            }

            is TripHistoryCommands.DeleteTripsCommand -> {
                viewModelScope.launch {
                    launch(Dispatchers.IO) {
                        CoroutineScope(HwApplication.appCoroutineContext).launch {
                            DeleteTripsCoroutine(event.ids, this@TripHistoryViewModel).run()
                        }
                    }
                }
            }
        }


    }
}
