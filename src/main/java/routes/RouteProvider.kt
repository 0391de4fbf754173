/*
 * A source of routes; Completion receives the routes it found, or the error that stopped it.
 */
package routes

import errors.ErrorInfo
import model.Track

interface RouteProvider {

    interface Completion {
        fun onRoutingResult(tracks: List<Track>?, error: Error?, info: ErrorInfo?)
    }
}
