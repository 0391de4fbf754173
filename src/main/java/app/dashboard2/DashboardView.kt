/*
 * Calls the presenter makes to show the update prompt or unlock the dashboard.
 */
package app.dashboard2

import app.guides.listeners.BaseView

interface DashboardView : BaseView {
    fun showUpdateDialog()
    fun unlockDashboard()
}
