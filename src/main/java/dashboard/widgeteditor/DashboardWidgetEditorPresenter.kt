/*
 * Loads the dashboard for the key on the main thread and shows it through the attached view. The
 * free-ride flag is false when the key equals either of the application's two navigation-state
 * widget keys, and true otherwise. If no dashboard is found, or the view is null, nothing is
 * shown. The coroutine runs in GlobalScope, so detach does not cancel it.
 */
package dashboard.widgeteditor

import com.renrovel.drive.HwApplication
import app.background.DemoScenarioState.DashboardFinder
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mvp.BaseController

class DashboardWidgetEditorPresenter(private val dashboardKey: String, private val realm: Realm) :
    BaseController<DashboardWidgetEditorView>(2) {

    override fun viewIsReady() {
        GlobalScope.launch(Dispatchers.Main) {
            DashboardFinder.findDashboardById(dashboardKey, realm)?.let {
                when (dashboardKey) {
                    HwApplication.getInstance().getNavigationStateWidgetKey(false),
                    HwApplication.getInstance().getNavigationStateWidgetKey(true) -> {
                        view?.showDashboard(it, false)
                    }
                    else -> {
                        view?.showDashboard(it, true)
                    }
                }
            }
        }
    }

}
