/*
 * What the trip history screen asks of TripHistoryViewModel. Each timestamp is in ms; trips newer
 * than it are loaded.
 */
package app.tripHistory.commands

sealed class TripHistoryCommands {
    class LoadNewTripsCommand(val timestamp: Long) : TripHistoryCommands()
    class SetTimeRangeCommand(val timestamp: Long) : TripHistoryCommands()
    class SetLastTripCommand(val timestamp: Long) : TripHistoryCommands()
    object ClearHistoryCommand : TripHistoryCommands()
    class DeleteTripsCommand(val ids: ArrayList<Long>) : TripHistoryCommands()
}
