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
import commands.TripHistoryCommands
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import repository.TripRepository
import trips.DeleteTripsCoroutine
import app.tripHistory.coroutines.InsertOrUpdateTripsTransaction
import app.tripHistory.coroutines.LoadNewTripsFromTimestamp
import app.tripHistory.coroutines.LoadNextTripsPageFromTimestamp
import app.tripHistory.coroutines.LoadState

class TripHistoryViewModel(
    val realm: Realm,
    val tripRepository: TripRepository
) : ViewModel() {

    /**
     * Stays null until a list is set, so observers can tell "not yet loaded" apart from an empty
     * history.
     */
    private val tripsState = MutableStateFlow<List<HwRealTrip>?>(null)
    val tripsFlow = tripsState.asStateFlow()

    /**
     * Default capacity is rendezvous, so a send suspends until a collector takes the value, and
     * receiveAsFlow hands each value to only one collector.
     */
    private val eventChannel = Channel<LoadState>()
    val events = eventChannel.receiveAsFlow()

    /**
     * Begins at Long.MAX_VALUE, the largest Long, so no trip timestamp lies above the starting
     * point.
     */
    var currentTimestamp: Long? = Long.MAX_VALUE
    var currentTrips: List<HwRealTrip> = ArrayList()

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
                            LoadNewTripsFromTimestamp(this@TripHistoryViewModel, event.timestamp)
                                .exec()
                        }
                    }
                }

            }

            is TripHistoryCommands.SetTimeRangeCommand -> {
                viewModelScope.launch {
                    launch(Dispatchers.IO) {
                        CoroutineScope(HwApplication.appCoroutineContext).launch {
                            LoadNextTripsPageFromTimestamp(this@TripHistoryViewModel, event.timestamp)
                                .exec()
                        }
                    }
                }
            }

            is TripHistoryCommands.ClearHistoryCommand -> {
                viewModelScope.launch {
                    launch(Dispatchers.IO) {
                        // The transaction is built on an IO thread but executed on Main, and
                        // onEvent returns before either happens.
                        val transaction = InsertOrUpdateTripsTransaction(this@TripHistoryViewModel)
                        // The Realm transaction is started from the main dispatcher
                        CoroutineScope(Dispatchers.Main).launch {
                            transaction.exec(realm)
                        }
                    }
                }
            }

            is TripHistoryCommands.DeleteTripsCommand -> {
                viewModelScope.launch {
                    launch(Dispatchers.IO) {
                        CoroutineScope(HwApplication.appCoroutineContext).launch {
                            DeleteTripsCoroutine(event.ids, this@TripHistoryViewModel).exec()
                        }
                    }
                }
            }
        }


    }
}
