/*
 * Combines two LocationQuery sources into one and always asks the fallback before the primary. A
 * reverse lookup returns the fallback's address and uses the primary only when the fallback yields
 * null. A forward query runs the two sources one after the other. The primary query starts only
 * inside the fallback's callback. The single outer callback fires only inside the primary's
 * callback, once both lists are merged, deduplicated by distance, optionally tagged as POIs and
 * sorted.
 */
package app.geocode

import android.location.Location
import android.os.Bundle
import address.Address2
import errors.ErrorInfo
import app.location.tracking.LocationQuery
import java.util.Collections

class CombinedGeocodingRepository(
    private val primaryRepository: LocationQuery,
    private val fallbackRepository: LocationQuery
) : LocationQuery {

    override suspend fun lookup(location: Location): Address2? {
        // A null from the fallback falls through to the primary, so the primary is never consulted
        // when the fallback finds an address.
        return fallbackRepository.lookup(location)
            ?: primaryRepository.lookup(location)
    }

    override fun queryAsync(
        query: String,
        location: Location,
        isPoi: Boolean,
        callback: (List<Address2>?, Error?, ErrorInfo?) -> Unit
    ) {
        // Query fallback first
        fallbackRepository.queryAsync(query, location, isPoi) { fallbackResults, fallbackError, fallbackInfo ->
            // Query primary and merge results
            primaryRepository.queryAsync(query, location, isPoi) { primaryResults, primaryError, primaryInfo ->


                // Merge results, avoiding duplicates within 30m of each other
                val mergedResults = ArrayList<Address2>()

                // Add fallback results first
                if (fallbackResults != null) {
                    mergedResults.addAll(fallbackResults)
                }

                // Add primary results, skip if too close to an already merged result
                if (primaryResults != null) {
                    // Each primary result is checked against everything merged so far, including
                    // primaries added earlier, so work grows quadratically with result count.
                    for (primary in primaryResults) {
                        val primaryLocation = Location("geocoder")
                        primaryLocation.setLatitude(primary.address.getLatitude())
                        primaryLocation.setLongitude(primary.address.getLongitude())

                        var isTooClose = false
                        for (fallback in mergedResults) {
                            val fallbackLocation = Location("geocoder")
                            fallbackLocation.setLatitude(fallback.address.getLatitude())
                            fallbackLocation.setLongitude(fallback.address.getLongitude())

                            // The distance is in metres. A primary 20 m from a merged result is
                            // dropped, and one 45 m away is kept.
                            val distanceTo = primaryLocation.distanceTo(fallbackLocation)
                            if (distanceTo < 30) {
                                isTooClose = true
                                break
                            }
                        }

                        if (!isTooClose) {
                            mergedResults.add(primary)
                        }

                    }
                }

                // Mark POIs with the query
                if (isPoi) {
                    for (result in mergedResults) {
                        if (result.address.getExtras() == null) {
                            result.address.setExtras(Bundle.EMPTY)
                        }

                        // Every merged result, from either source, gets the query string under the
                        // isPOI key.
                        result.address.getExtras().putString("isPOI", query)
                    }
                }

                // Sort relative to the location if multiple results
                if (mergedResults.size > 1) {
                    Collections.sort(mergedResults, DistanceComparator(location))
                }
                // The primary's error and info win, and the fallback's are passed on only when the
                // primary's are null. The result list is never null and is empty when neither
                // source returned anything.
                callback.invoke(mergedResults, primaryError ?: fallbackError, primaryInfo ?: fallbackInfo)
            }

        }
    }

}
