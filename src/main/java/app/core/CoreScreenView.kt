/*
 * The main screen as its presenter and bottom navigation see it: select* moves the navigation
 * bar to a tab, show* swaps the visible fragment.
 */
package app.core

import app.guides.listeners.BaseView

interface CoreScreenView : BaseView {
    fun selectWidgetsItem()
    fun selectMapItem()
    fun selectSettingsItem()
    fun showWidgetsScreen()
    fun showMapScreen()
    fun showHistoryScreen()
}
