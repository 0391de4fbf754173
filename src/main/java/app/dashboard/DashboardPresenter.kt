/*
 * Chooses the dashboard screen from whether the connection reports a device name, and calls the
 * chosen method on view cast to DashboardView.
 */
package app.dashboard

import mvp.BaseController
import app.hud.HudConnection

class DashboardPresenter(private val connection: HudConnection) : BaseController<DashboardView>(2) {

    /**
     * If view is null, the nullable cast gives null and the safe call skips both branches, so
     * nothing is shown.
     */
    override fun refreshScreen() {
        // Without a device the connection screen is shown, otherwise the dashboard
        if (connection.deviceName == null) {
            view?.showMenuFragment()
        } else {
            view?.showDashboardFragment()
        }
    }
}
