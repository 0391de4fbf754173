/*
 * Runs when a fuel-cost fetch finishes: hands the stored cost to the setup screen as its automatic
 * value.
 */
package app.dashboard.setup

import setup.SetupPresenter

class FuelCostCallback(val presenter: SetupPresenter) : () -> Unit {
    override fun invoke() {
        presenter.view?.setAutoValue(presenter.settings.fuelCostValue)
    }
}
