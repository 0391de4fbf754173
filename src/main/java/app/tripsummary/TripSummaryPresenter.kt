/*
 * Forwards update requests to whichever trip summary view is attached, and does nothing when none
 * is.
 */
package app.tripsummary

import mvp.BaseController

class TripSummaryPresenter : BaseController<TripSummaryView>() {

    override fun updateView() {
        view?.updateValues()
    }

}
