/*
 * The value setup screen as its presenter sees it.
 */
package app.dashboard.setup

interface SetupView {
    fun refreshValue()
    fun setAutoValue(autoValue: Float?)
    fun clearViews()
}
