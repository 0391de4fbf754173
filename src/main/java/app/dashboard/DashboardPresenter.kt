/*
 * Chooses the dashboard screen from whether the connection reports a device name, and calls the
 * chosen method on baseView cast to DashboardView.
 */
package app.dashboard

import app.controller.BaseController
import app.hud.HudConnection

class DashboardPresenter(private val connection: HudConnection) : BaseController(2) {

    /**
     * If baseView is null, the nullable cast gives null and the safe call skips both branches, so
     * nothing is shown.
     */
    override fun refreshScreen() {
        // Without a device the connection screen is shown, otherwise the dashboard
        if (connection.deviceName == null) {
            (baseView as DashboardView?)?.showMenuFragment()
        } else {
            (baseView as DashboardView?)?.showDashboardFragment()
        }
    }
}
