/*
 * Binds a MapFragment to its view model while it is resumed. One coroutine turns each map event
 * into changes to panels, child fragments, dialogs or the lock screen. A second turns speed limit
 * values into a warning on the map and through the device communication proxy. Both read and write
 * many of the fragment's fields. They run in its lifecycle scope, are cancelled when it drops
 * below RESUMED, and start again when it resumes.
 */
package app.map

import android.content.res.Resources
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withResumed
import app.di.NavigationProgressFragment
import app.geocoding.GeocodingAddressesFragment
import app.map.route.MapEvent
import app.map2.MapContainerView
import app.map2.NavigationState
import app.navigation.NavigationFragment
import app.routes.AlternativeRoutesFragment
import panel.SlideUpPanel
import app.tripsummary.TripSummaryFragment
import app.views.lock.LockScreenView
import com.renrovel.drive.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Event handler by Kotlin's Flow */
suspend fun subscribeViewModel(fragment: MapFragment) {
    // repeatOnLifecycle suspends the caller until the lifecycle is destroyed, so each call to
    // subscribeViewModel adds another pair of collectors.
    fragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        launch {
            // collectLatest would cancel an older event on a newer one, but no branch suspends, so
            // a branch is never cut off midway.
            fragment.mapViewModel.events.collectLatest { event ->
                when (event) {
                    is MapEvent.AddressesLoaded -> {
                        fragment.restoreGeocodingPanel()
                    }
                    is MapEvent.RoutingResult -> {
                        // A null route list ends handling before map updates are paused or any
                        // panel changes.
                        if (event.addresses == null) return@collectLatest
                        val routes = event.addresses
                        fragment.pauseMapUpdates()
                        fragment.mapViewContainer.setNavigationState(NavigationState.BIRD)
                        fragment.slideUpPanelForGeocodingResult.panelState = SlideUpPanel.PanelState.COLLAPSED
                        fragment.mapViewContainer.mapProvider.showPoints(routes)
                        // The addresses fragment is created once and reused, so later results only
                        // overwrite its fields.
                        if (fragment.detailedAddressesViewFragment == null) {
                            fragment.detailedAddressesViewFragment = GeocodingAddressesFragment()
                        }
                        // An empty list still shows addresses on the map and collapses the panel,
                        // but leaves the extra panel frame as it was.
                        if (routes.isNotEmpty()) {
                            fragment.detailedAddressesViewFragment!!.showFavoriteActions = event.favorite
                            fragment.detailedAddressesViewFragment!!.favoriteIsHome = event.isHome
                            fragment.detailedAddressesViewFragment!!.addresses = routes
                            fragment.detailedAddressesViewFragment!!.listener = fragment
                            fragment.detailedAddressesViewFragment!!.userLocation = fragment.mapViewModel.locationState.value
                            // The alternative routes fragment uses the same frame, so whichever
                            // event came last is shown; the class name string serves as the tag.
                            fragment.childFragmentManager.beginTransaction()
                                .replace(R.id.fl_geocoding_routing_extra_panel, fragment.detailedAddressesViewFragment!!, GeocodingAddressesFragment::class.java.toString())
                                .commit()
                        }
                        fragment.slideUpPanelForGeocodingResult.panelState = SlideUpPanel.PanelState.COLLAPSED
                    }
                    is MapEvent.RoutesFound -> {
                        val routes = event.routes ?: return@collectLatest
                        // Alternative routes
                        if (fragment.alternativeRoutesFragment == null) {
                            fragment.alternativeRoutesFragment = AlternativeRoutesFragment()
                        }
                        // The selection is reset to index 0 before routes are set, so every new
                        // result starts on its first route.
                        if (routes.isNotEmpty()) {
                            fragment.alternativeRoutesFragment!!.selectedIndex = 0
                            fragment.alternativeRoutesFragment!!.routes = routes
                            fragment.alternativeRoutesFragment!!.listener = fragment
                            fragment.slideUpPanelForGeocodingResult.panelState = SlideUpPanel.PanelState.COLLAPSED
                            fragment.childFragmentManager.beginTransaction()
                                .replace(R.id.fl_geocoding_routing_extra_panel, fragment.alternativeRoutesFragment!!, AlternativeRoutesFragment::class.java.toString())
                                .commit()
                        }
                    }
                    is MapEvent.RouteSelected -> {
                        fragment.restoreGeocodingPanel()
                        // The rest of the work runs on the main thread 300 ms after the
                        // geocoding panel is restored, once the screen is resumed.
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            delay(300L)
                            fragment.viewLifecycleOwner.withResumed { PanelSetupRunnable(fragment, event, 0).run() }
                        }
                    }
                    is MapEvent.RouteHighlighted -> {
                        // This uses the same 300 ms delay as RouteSelected and differs only in
                        // passing 1 instead of 0.
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            delay(300L)
                            fragment.viewLifecycleOwner.withResumed { PanelSetupRunnable(fragment, event, 1).run() }
                        }
                    }
                    is MapEvent.Idle -> {
                        // Going idle removes both fragments by tag: the progress fragment leaves
                        // with exit_anim, and the navigation fragment is passed null.
                        fragment.pauseMapUpdates()
                        fragment.removeFragmentByTag(NavigationFragment::class.simpleName.toString(), null)
                        fragment.removeFragmentByTag(NavigationProgressFragment::class.java.toString(), R.anim.exit_anim)
                    }
                    is MapEvent.Reset -> {
                        fragment.lockViewContainer.removeAllViews()
                    }
                    is MapEvent.ErrorRaised -> {
                        val error = event.error
                        // Any dialog still showing is dismissed before the reference is replaced, so
                        // only the latest error stays visible.
                        fragment.alertDialog?.dismiss()
                        fragment.alertDialog = AlertDialog.Builder(fragment.requireContext()).apply {
                            // error.error is a string resource id, resolved through the fragment's
                            // context.
                            setTitle(fragment.requireContext().getString(error.error))
                            setPositiveButton(fragment.requireContext().getString(R.string.common_button_ok), DialogDismissListener.NO_OP)
                        }.create()
                        fragment.alertDialog?.show()
                    }
                    is MapEvent.TextMessage -> {
                        // Without a context the fragment is detached, so the message is dropped.
                        val context = fragment.context ?: return@collectLatest
                        val progressView = LockScreenView(context, LockScreenView.PbType.CIRCLE)
                        // The clear action cancels the pending map request and empties the
                        // container this view is added to.
                        progressView.showMessage(null, true,  LockViewClearAction(fragment))
                        fragment.lockViewContainer.addView(progressView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    }
                    is MapEvent.HistoryTripRecorded -> {
                        val tripData = event.trip
                        // Hide speed warning
                        if (fragment.settingsProvider.speedWarningMode() == 0) {
                            fragment.deviceCommunicationProxy.applySpeedWarning(0, false)
                            fragment.mapViewContainer.hideSpeedWarning()
                        }
                        // Show trip summary container
                        fragment.slideUpPanelForGeocodingResult.setPanelHeight((220 * Resources.getSystem().displayMetrics.density).toInt())
                        fragment.extraViewPanel.layoutParams = fragment.ourLayoutParams
                        fragment.slideUpPanelForGeocodingResult.panelState = SlideUpPanel.PanelState.EXPANDED
                        fragment.navigationFinishPanelFragment = TripSummaryFragment().apply {
                            this.tripData = tripData
                            listener = fragment
                        }
                        // While the map is hidden, the panel is only marked as pending
                        if (fragment.isHidden == true) {
                            fragment.pendingNavigationFinishPanel = true
                            return@collectLatest
                        }
                        fragment.childFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
                            .replace(R.id.map_external_panel_frame, fragment.navigationFinishPanelFragment!!, TripSummaryFragment::class.java.toString())
                            .commit()
                    }
                }
            }
        }
        launch {
            fragment.mapViewModel.speedLimit.collectLatest {
                // Mode 0 follows the limit the view model emits. Any other mode ignores that
                // value, so an emitted 50 shows the fixed setting instead.
                val speed = if (fragment.settingsProvider.speedWarningMode() == 0) {
                    it
                } else {
                    fragment.settingsProvider.fixedSpeedWarning()
                }
                if (fragment.settingsProvider.speedWarningMode() == 0) {
                    fragment.savedMapZoom = it
                }
                fragment.mapViewContainer.showSpeedWarning(speed)
                // The navigation flag comes from MapContainerView's shared lastNavigationState,
                // not from this fragment's container, and is true only in TRAVEL.
                val navMode = MapContainerView.lastNavigationState == NavigationState.TRAVEL
                fragment.deviceCommunicationProxy.applySpeedWarning(speed, navMode)
            }
        }
    }
}
