/*
 * Forwards each changed query string to the view's onMessage, and nothing happens while no view is
 * attached.
 */
package app.notify.settings

import cells.DashboardEditorHolder

class SearchQueryListener(private val presenter: DeviceDashboardPresenter) :
    DashboardEditorHolder.SectionListener {
    override fun onSectionChanged(newQuery: String) {
        presenter.view?.onMessage(newQuery)
    }
}
