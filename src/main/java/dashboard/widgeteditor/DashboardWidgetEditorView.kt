/*
 * Lets the presenter hand this view a dashboard to edit and ask it to leave.
 */
package dashboard.widgeteditor

import app.guides.listeners.BaseView
import com.renrovel.drive.models.dashboard.Dashboard

interface DashboardWidgetEditorView : BaseView {

    fun showDashboard(dashboard: Dashboard, freeRide: Boolean)

    fun onBackRequested()

}
