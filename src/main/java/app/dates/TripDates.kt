/*
 * Starts of the current day, week (by the locale's first weekday) and month in ms, and the trips
 * newer than each, for the trip history's time ranges.
 */
package app.dates

import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import java.util.Calendar

private fun startOf(field: Int): Long = Calendar.getInstance().apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    when (field) {
        Calendar.WEEK_OF_YEAR -> set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
        Calendar.MONTH -> set(Calendar.DAY_OF_MONTH, 1)
    }
}.timeInMillis

fun startOfDay(): Long = startOf(Calendar.DAY_OF_YEAR)

fun startOfWeek(): Long = startOf(Calendar.WEEK_OF_YEAR)

fun startOfMonth(): Long = startOf(Calendar.MONTH)

fun List<HwRealTrip>.filterByDay(): MutableList<HwRealTrip> = filterTo(mutableListOf()) { it.timestamp > startOfDay() }

fun List<HwRealTrip>.filterByWeek(): MutableList<HwRealTrip> = filterTo(mutableListOf()) { it.timestamp > startOfWeek() }

fun List<HwRealTrip>.filterByMonth(): MutableList<HwRealTrip> = filterTo(mutableListOf()) { it.timestamp > startOfMonth() }

/** The newest of the trips. */
fun List<HwRealTrip>.latest(): HwRealTrip = maxBy { it.timestamp }
