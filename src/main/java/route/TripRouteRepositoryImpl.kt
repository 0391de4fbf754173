/*
 * The trip route screen reads its trip from its arguments, so this store holds nothing of its own.
 */
package route

import repository.TripRouteRepository

class TripRouteRepositoryImpl : TripRouteRepository
