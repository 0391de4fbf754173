/*
 * Pushes one routing outcome to the view model's streams in a fixed order: a reset event, then a
 * routing result when routes exist, then the raw route list, then an error event when target is
 * set.
 */
package com.renrovel.drive.core.map.mvvm

import address.Address2
import errors.ErrorInfo
import app.map.route.MapEvent
import app.map.route.PanelAction

class MapEventCoroutine(
    private val model: HwMapViewModel,
    private val routes: List<Address2>?,
    private val state: PanelAction,
    private val error: Error?,
    private val target: ErrorInfo?
) {

    suspend fun invoke() {

        model.eventChannel.send(
            MapEvent.Reset()
        )

        if (routes?.isNotEmpty() == true) {
            // This is only reached with at least one address, and state must then be a
            // PanelAction.SearchAddress or the cast throws.
            model.eventChannel.send(
                MapEvent.RoutingResult(
                    addresses = routes,
                    favorite = (state as PanelAction.SearchAddress).favorite,
                    isHome = state.isHome,
                    error = error
                )
            )
        }

        // Routes are published whether or not the list is empty.
        model.routesFlow.emit(routes)

        if (target != null) {
            model.eventChannel.send(
                MapEvent.ErrorRaised(target)
            )
        }
    }
}
