/*
 * Handles bottom navigation taps for the core activity. Each tap switches the presenter's screen
 * state, tells the presenter's view which screen to show, and resumes or pauses the map fragment
 * to match. Each tab reads presenter and mapFragment from the activity at call time, so both must
 * be set before the first tap; a null field throws UninitializedPropertyAccessException. While the
 * activity's navigationLocked flag is set, taps change nothing.
 */
package app.core;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrovel.drive.R;
import com.renrovel.drive.core.CoreScreenPresenter;
import com.renrovel.drive.core.HwCoreActivity;

import app.guides.listeners.BaseView;
import app.map.MapFragment;
import kotlin.jvm.internal.Intrinsics;

public final class BottomNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final HwCoreActivity activity;

    public BottomNavListener(HwCoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        CoreScreenPresenter presenter;
        HwCoreActivity hwActivity = this.activity;
        Intrinsics.checkNotNullParameter(item, "it");
        // The method returns true even when navigation is locked or the id is unknown, which tells
        // BottomNavigationView to mark the tapped item as selected.
        if(!hwActivity.navigationLocked) {
            switch(item.getItemId()) {
                case R.id.bottom_navigation_item_map: {
                    presenter = hwActivity.presenter;
                    if(presenter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }

                    presenter.screenState = CoreScreenPresenter.ScreenState.HwCoreViewScreenStateMap;
                    // presenter.view is cast to CoreScreenView; a null view is allowed and only skips
                    // the screen switch, while the screen state is still updated.
                    CoreScreenView view = (CoreScreenView) (BaseView) presenter.view;
                    if(view != null) {
                        view.showMapScreen();
                    }

                    MapFragment mapFragment = hwActivity.mapFragment;
                    if(mapFragment == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapFragment");
                        throw null;
                    }

                    // Selecting the map tab always calls onResume on the map fragment directly, so
                    // the map restarts whenever this tab is shown.
                    mapFragment.onResume();
                    break;
                }
                case R.id.bottom_navigation_item_settings: {
                    presenter = hwActivity.presenter;
                    if(presenter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }

                    // The settings item maps to the History screen state and to showHistory.
                    presenter.screenState = CoreScreenPresenter.ScreenState.HwCoreViewScreenStateHistory;
                    CoreScreenView view = (CoreScreenView) (BaseView) presenter.view;
                    if(view != null) {
                        view.showHistoryScreen();
                    }

                    MapFragment mapFragment = hwActivity.mapFragment;
                    if(mapFragment == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapFragment");
                        throw null;
                    }
                    else if(mapFragment.isResumed()) {
                        MapFragment mapFragment1 = hwActivity.mapFragment;
                        if(mapFragment1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mapFragment");
                            throw null;
                        }

                        mapFragment1.onPause();
                    }

                    break;
                }
                case R.id.bottom_navigation_item_widgets: {
                    presenter = hwActivity.presenter;
                    if(presenter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }

                    presenter.screenState = CoreScreenPresenter.ScreenState.HwCoreViewScreenStateWidget;
                    CoreScreenView view = (CoreScreenView) (BaseView) presenter.view;
                    if(view != null) {
                        view.showWidgetsScreen();
                    }

                    MapFragment mapFragment = hwActivity.mapFragment;
                    if(mapFragment == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mapFragment");
                        throw null;
                    }
                    else if(mapFragment.isResumed()) {
                        MapFragment mapFragment1 = hwActivity.mapFragment;
                        if(mapFragment1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mapFragment");
                            throw null;
                        }

                        mapFragment1.onPause();
                    }

                    break;
                }
                // Unknown item ids leave the screen state and the map fragment untouched.
                default:
                    break;
            }

        }

        return true;
    }
}
