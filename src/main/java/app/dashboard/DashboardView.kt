/*
 * Screen switches that the dashboard presenter can request from its view.
 */
package app.dashboard

import app.guides.listeners.BaseView

interface DashboardView: BaseView {
    fun showMenuFragment()
    fun showDashboardFragment()
}
