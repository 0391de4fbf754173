/*
 * Fills every statistic in a map with two values, one for the selected period and one overall,
 * read one after another from the view model's trip repository, then hands control to the main
 * thread. The loop runs in the caller's coroutine, and each statistic's subtype picks which
 * repository query it gets. The callback is started only after every entry has been updated.
 */
package app.tripHistory.coroutines

import app.statistics.TimeRange
import app.statistics.TripStatsMap
import app.statistics.TripStatsMap.StatMetric
import com.renrovel.drive.core.tripHistory.TripHistoryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Performs all needed metric requests and sets the results on the trip statistics map, then
 * runs the callback on the main thread.
 * 
 * @param tripStatisticsMap A map of statistic classes to the statistics, each holding the value
 *  for the selected period and the overall value.
 * @param tripHistoryViewModel The view model the requests should be performed on. A reference is
 *   needed since it provides the repository the statistics are read from.
 * @param selectedTimeRangeMillis The value the period requests are made with, in millis. The
 *  overall values are requested with 0.
 * @param selectedTimeRange The selected period, set on each statistic once its values are fetched.
 * @param statisticsCachedCallback A callback to be executed once the statistics are fetched and
 *  set to the map. 
 */
suspend fun requestAllStatisticsValue(
        tripStatisticsMap: TripStatsMap,
        tripHistoryViewModel: TripHistoryViewModel,
        selectedTimeRangeMillis: Long,
        selectedTimeRange: TimeRange,
        statisticsCachedCallback: () -> Unit
)
{
    // Each statistic object is updated in place, so the map keeps the same entries and only their
    // fields change.
    for (statisticsEntry in tripStatisticsMap.entries)
    {
        // An entry whose type matches none of the branches is left unchanged.
        when (val statMetric = statisticsEntry.value)
        {
            is StatMetric.TripCountStat -> {
                // The period value is queried with the selected range in millis, and the overall
                // value with 0.
                statMetric.periodValue = tripHistoryViewModel.tripRepository.tripCount(selectedTimeRangeMillis).toFloat()
                statMetric.overallValue = tripHistoryViewModel.tripRepository.tripCount(0).toFloat()
                // The period is set only after both values are in place, and every branch below
                // keeps this same order.
                statMetric.period = selectedTimeRange
            }
            is StatMetric.AverageSpeedStat -> {
                statMetric.periodValue = tripHistoryViewModel.tripRepository.averageSpeed(selectedTimeRangeMillis).toFloat()
                statMetric.overallValue = tripHistoryViewModel.tripRepository.averageSpeed(0).toFloat()
                statMetric.period = selectedTimeRange
            }
            is StatMetric.DistanceStat -> {
                statMetric.periodValue = tripHistoryViewModel.tripRepository.distance(selectedTimeRangeMillis).toFloat()
                statMetric.overallValue = tripHistoryViewModel.tripRepository.distance(0).toFloat()
                statMetric.period = selectedTimeRange
            }
            is StatMetric.TravelTimeStat -> {
                statMetric.periodValue = tripHistoryViewModel.tripRepository.travelTime(selectedTimeRangeMillis).toFloat()
                statMetric.overallValue = tripHistoryViewModel.tripRepository.travelTime(0).toFloat()
                statMetric.period = selectedTimeRange
            }
            is StatMetric.FuelStat -> {
                statMetric.periodValue = tripHistoryViewModel.tripRepository.fuel(selectedTimeRangeMillis)
                statMetric.overallValue = tripHistoryViewModel.tripRepository.fuel(0)
                statMetric.period = selectedTimeRange
            }
            is StatMetric.FuelCostStat -> {
                statMetric.periodValue = tripHistoryViewModel.tripRepository.fuelCost(selectedTimeRangeMillis)
                statMetric.overallValue = tripHistoryViewModel.tripRepository.fuelCost(0)
                statMetric.period = selectedTimeRange
            }
            is StatMetric.MaxSpeedStat -> {
                // m/s to km/h
                statMetric.periodValue = tripHistoryViewModel.tripRepository.maxSpeed(selectedTimeRangeMillis) * 3.6f
                // Both values are scaled by the same factor, so a stored maximum of 10 m/s becomes
                // 36 km/h for the period and the overall value alike.
                statMetric.overallValue = tripHistoryViewModel.tripRepository.maxSpeed(0) * 3.6f
                statMetric.period = selectedTimeRange
            }
        }
    }

    // All statistics are set, notify on the main thread:
    CoroutineScope(Dispatchers.Main).launch {
        // Launch does not wait for the callback to run, so this function may return before the
        // callback executes.
        statisticsCachedCallback()
    }
}
