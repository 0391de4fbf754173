/*
 * Lets the trip summary presenter ask its screen to refresh its values.
 */
package app.tripsummary

import app.guides.listeners.BaseView

interface TripSummaryView : BaseView {
    fun updateValues()
}
