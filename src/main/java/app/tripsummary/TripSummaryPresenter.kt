/*
 * Forwards update requests to whichever trip summary view is attached, and does nothing when none
 * is.
 */
package app.tripsummary

import app.base.BaseController

class TripSummaryPresenter : BaseController<TripSummaryView>() {

    override fun updateView() {
        view?.updateValues()
    }

}
