/*
 * Defines the closed set of actions a route panel can emit. Fixed requests are parameterless
 * objects, and actions that need a payload are data classes carrying an address, a location or a
 * track. Because the class is sealed, a when over it can be exhaustive without an else branch.
 */
package app.map.route

import android.location.Location
import model.Track
import address.Address2

sealed class PanelAction {
    object ShowHomeAction : PanelAction()
    object ShowFavoritesAction : PanelAction()
    object ShowWorkAction : PanelAction()

    object ClearRoutesAction : PanelAction()
    object ClearHistoryAction: PanelAction()

    object CloseSearchAction : PanelAction()
    object OpenSearchAction : PanelAction()

    data class GeocodingPanelSaveHomeAddress(val address: Address2) : PanelAction()
    data class GeocodingPanelSaveWorkAddress(val address: Address2) : PanelAction()

    object ShowRecentsAction : PanelAction()

    data class SearchAddress(
        val requestedAddressString: String,
        val isPOISearch: Boolean,
        val favorite: Boolean,
        val isHome: Boolean
    ) : PanelAction()

    /**
     * stopAddress defaults to null, so a route search to a single destination needs only the
     * address.
     */
    data class SearchRoutesWithAddress(
        val address: Address2,
        val stopAddress: Address2? = null
    ) : PanelAction()

    data class SearchRoutesWithLocation(val location: Location) : PanelAction()

    data class StartNavigationOnRoute(val route: Track) : PanelAction()

    object DismissPanelAction : PanelAction()
}
