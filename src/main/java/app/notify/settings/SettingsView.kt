/*
 * Callbacks a settings presenter uses to refresh its list, defer refreshes while scrolling, and
 * report user events upward.
 */
package app.notify.settings

import app.guides.listeners.BaseView

interface SettingsView : BaseView {

    fun onSettingsChanged()
    fun notifyClosed()
    fun onAction()
    fun onDismiss()
    fun refreshAll()
    fun resetScroll()
    fun onPendingScroll(position: Int)
    fun onReset()
    fun onMessage(message: String)
    fun onNavigate()
}
