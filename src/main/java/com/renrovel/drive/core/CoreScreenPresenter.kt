/*
 * Remembers which core tab is showing. On restore, it asks the attached CoreScreenView to select
 * the matching navigation item, and defaults to the widgets tab the first time.
 */
package com.renrovel.drive.core

import android.content.Context
import app.core.CoreScreenView
import mvp.BaseController

class CoreScreenPresenter(context: Context): BaseController<CoreScreenView>(2) {

    enum class ScreenState {
        HwCoreViewScreenStateNone,
        HwCoreViewScreenStateMap,
        HwCoreViewScreenStateWidget,
        HwCoreViewScreenStateHistory
    }

    /**
     * Written by the activity's show*Screen methods, and starts at None.
     */
    @JvmField
    var screenState: ScreenState = ScreenState.HwCoreViewScreenStateNone


    public override fun restoreScreenState() {
        // view is null after the activity's onDestroy, so the safe calls skip selection. A None
        // state still moves to Widget.
        val screenView = this.view ;
        when (this.screenState) {
            ScreenState.HwCoreViewScreenStateNone -> {
                this.screenState = ScreenState.HwCoreViewScreenStateWidget
                screenView?.selectWidgetsItem();
            }
            ScreenState.HwCoreViewScreenStateMap -> {
                screenView?.selectMapItem()
            }

            ScreenState.HwCoreViewScreenStateWidget -> {
                screenView?.selectWidgetsItem()
            }

            ScreenState.HwCoreViewScreenStateHistory -> {
                screenView?.selectSettingsItem()
            }

        }

    }



}
