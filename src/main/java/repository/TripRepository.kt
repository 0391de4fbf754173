/*
 * Stored trips: statistics over the trips newer than a timestamp that are not deleted, and saving a
 * recorded trip.
 */
package repository

import app.trip.TripState

interface TripRepository {
    suspend fun tripCount(timestamp: Long): Long
    suspend fun travelTime(timestamp: Long): Double
    suspend fun fuelCost(timestamp: Long): Float
    suspend fun averageSpeed(timestamp: Long): Int
    suspend fun maxSpeed(timestamp: Long): Int
    suspend fun distance(timestamp: Long): Long
    suspend fun fuel(timestamp: Long): Float
    suspend fun save(trip: TripState)
}
