/*
 * Reads aggregate trip statistics from the default Realm database and writes trips to it. Every
 * read runs on HwApplication.dbContext and uses the same filter: trips whose timestamp is strictly
 * greater than the argument and whose isDeleted flag is false. It then counts the matches, sums
 * one field or takes its maximum. Saving launches a write transaction on the same context and
 * waits for it.
 */
package trip

import transactions.ResultCallback
import com.renrovel.drive.HwApplication
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import io.realm.Realm
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.trip.TripState
import repository.TripRepository

/**
 * Answers each TripRepository statistic with a fresh Realm query and keeps no cached state between
 * calls.
 */
class TripLocalRepository : TripRepository {

    /**
     * MS_TO_KMPH is the divisor that averageSpeed uses to turn the summed travelTime into hours.
     */
    companion object {
        // Milliseconds in one hour
        private const val MS_TO_KMPH = 3600 * 1000
    }

    override suspend fun tripCount(timestamp: Long): Long {
        return withContext(HwApplication.dbContext) {
            Realm.getDefaultInstance().use { it
                .where(HwRealTrip::class.java)
                .greaterThan("timestamp", timestamp)
                .equalTo("isDeleted", false)
                .count() }
        }
    }

    override suspend fun travelTime(timestamp: Long): Double {
        return withContext(HwApplication.dbContext) {
            Realm.getDefaultInstance().use { it
                .where(HwRealTrip::class.java)
                .greaterThan("timestamp", timestamp)
                .equalTo("isDeleted", false)
                .sum("travelTime")
                .toDouble() }
        }
    }

    override suspend fun fuelCost(timestamp: Long): Float {
        return withContext(HwApplication.dbContext) {
            Realm.getDefaultInstance().use { it
                .where(HwRealTrip::class.java)
                .greaterThan("timestamp", timestamp)
                .equalTo("isDeleted", false)
                .sum("fuelCost")
                .toFloat() }
        }
    }

    /**
     * Divides the summed distance by the summed time over the same trips instead of averaging
     * per-trip speeds, so longer trips weigh more.
     */
    override suspend fun averageSpeed(timestamp: Long): Int {
        return withContext(HwApplication.dbContext) {
            val totalDistance: Double = Realm.getDefaultInstance().use { it
                .where(HwRealTrip::class.java)
                .greaterThan("timestamp", timestamp)
                .equalTo("isDeleted", false)
                .sum("distance")
                .toDouble() } / 1000
            // Example: a distance sum of 150000 and a travelTime sum of 7200000 become 150 and 2,
            // which gives 75.
            val totalTime: Double = Realm.getDefaultInstance().use { it
                .where(HwRealTrip::class.java)
                .greaterThan("timestamp", timestamp)
                .equalTo("isDeleted", false)
                .sum("travelTime")
                .toDouble() } / MS_TO_KMPH
            // With no matching trips or zero total time, this returns 0 instead of dividing by
            // zero. A negative or NaN distance sum also returns 0.
            if (!(totalDistance >= 0 && totalTime > 0)) {
                return@withContext 0
            }
            // toInt truncates, so 74.9 becomes 74.
            return@withContext (totalDistance / totalTime).toInt()
        }
    }

    /**
     * max yields null when no trip matches, and that null maps to 0.
     */
    override suspend fun maxSpeed(timestamp: Long): Int {
        return withContext(HwApplication.dbContext) {
            Realm.getDefaultInstance().use { it
                .where(HwRealTrip::class.java)
                .greaterThan("timestamp", timestamp)
                .equalTo("isDeleted", false)
                .max("maxSpeed")
                ?.toInt() ?: 0 }
        }
    }

    /**
     * toLong drops any fractional part of the distance sum.
     */
    override suspend fun distance(timestamp: Long): Long {
        return withContext(HwApplication.dbContext) {
            Realm.getDefaultInstance().use { it
                .where(HwRealTrip::class.java)
                .greaterThan("timestamp", timestamp)
                .equalTo("isDeleted", false)
                .sum("distance")
                .toLong() }
        }
    }

    override suspend fun fuel(timestamp: Long): Float {
        return withContext(HwApplication.dbContext) {
            Realm.getDefaultInstance().use { it
                .where(HwRealTrip::class.java)
                .greaterThan("timestamp", timestamp)
                .equalTo("isDeleted", false)
                .sum("fuel")
                .toFloat() }
        }
    }

    /**
     * coroutineScope suspends until the launched child finishes, so the caller resumes only after
     * the transaction has run, and a failure inside it propagates to the caller.
     */
    override suspend fun save(trip: TripState) {
        coroutineScope {
            // ResultCallback(trip) serves as the transaction body, so its writes commit together
            // or not at all.
            launch(HwApplication.dbContext) {
                Realm.getDefaultInstance().use { it.executeTransaction(
                    ResultCallback(trip)
                ) }
            }
        }
    }
}
