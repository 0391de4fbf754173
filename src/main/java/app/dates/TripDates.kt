/*
 * The trips newer than the start of the current day, week or month, for the trip history's time
 * ranges, and the newest of a list of trips.
 */
package app.dates

import app.util.DateUtils
import com.renrovel.drive.data.db.dto.trips.HwRealTrip

fun List<HwRealTrip>.filterByDay(): MutableList<HwRealTrip> = filterTo(mutableListOf()) { it.timestamp > DateUtils.startOfDay() }

fun List<HwRealTrip>.filterByWeek(): MutableList<HwRealTrip> = filterTo(mutableListOf()) { it.timestamp > DateUtils.startOfWeek() }

fun List<HwRealTrip>.filterByMonth(): MutableList<HwRealTrip> = filterTo(mutableListOf()) { it.timestamp > DateUtils.startOfMonth() }

/** The newest of the trips. */
fun List<HwRealTrip>.latest(): HwRealTrip = maxBy { it.timestamp }
