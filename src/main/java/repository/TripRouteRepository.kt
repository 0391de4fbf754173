/*
 * The store behind the trip route screen, as the app's components hand it on.
 */
package repository

interface TripRouteRepository
