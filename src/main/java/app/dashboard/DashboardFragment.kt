/*
 * Hosts one child screen at a time in fl_fragment_container, switching between the connection
 * screen and the dashboard menu as the presenter decides. On resume it registers itself as the
 * presenter's view and asks for a refresh, and the presenter calls back showMenuFragment or
 * showDashboardFragment. Child screens report through the listener interfaces this class
 * implements. Each report either refreshes through the presenter or opens another screen on top.
 */
package app.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.bluetooth.ConnectionFragment
import app.dashboard2.DashboardMenuFragment
import com.renrovel.drive.R
import com.renrovel.drive.core.HwCoreActivity
import com.renrovel.drive.core.dashboard.menu.settings.HwSettingActivity
import dashboard.widgeteditor.DashboardWidgetEditorFragment

class DashboardFragment: DashboardBaseFragment(), DashboardView,
                         ConnectionFragment.ConnectionListener,
                         DashboardMenuFragment.DashboardListener,
                         DashboardWidgetEditorFragment.ChangeListener
{
    // This must be assigned before onResume, onHiddenChanged, reloadData or onWidgetsChanged run,
    // or reading it throws UninitializedPropertyAccessException.
    lateinit var presenter: DashboardPresenter
    lateinit var dashboarFragment: DashboardMenuFragment

    private val views = mutableMapOf<Int, View>()

    // The editor is added rather than replacing the current child, so it sits over the menu. It
    // receives the title under "dashboard_key".
    override fun showTitle(title: String) {
        val titleFragment = DashboardWidgetEditorFragment()
        titleFragment.changeListener = this

        val bundle = Bundle()
        bundle.putString("dashboard_key", title)
        titleFragment.arguments = bundle

        childFragmentManager.beginTransaction().add(R.id.fl_fragment_container,
            titleFragment, DashboardWidgetEditorFragment::class.java.name).commit()
    }

    override fun onConnect() {
        showDashboardFragment()
    }

    // Opens the settings activity with the lock flag under "FORCE_UPDATE_SCREEN_KEY", then sets
    // its slide-up enter animation.
    override fun setLocked(lock: Boolean) {
        val intent = Intent(requireContext(), HwSettingActivity::class.java)
        intent.putExtra("FORCE_UPDATE_SCREEN_KEY", lock)
        startActivity(intent)
        requireActivity().overridePendingTransition(R.anim.enter_from_bot, R.anim.fade_scale_exit)
    }

    // An instance already registered under its class-name tag is reused, so repeated refreshes do
    // not stack new connection screens. The listener is set again either way.
    override fun showMenuFragment() {
        var connectionFragment: ConnectionFragment? = childFragmentManager.findFragmentByTag(
            ConnectionFragment::class.java.name) as ConnectionFragment?
        if (connectionFragment == null) {
            connectionFragment = ConnectionFragment()
        }
        connectionFragment.listener = this

        childFragmentManager.beginTransaction().replace(R.id.fl_fragment_container,
            connectionFragment, ConnectionFragment::class.java.name).commit()
    }

    // A new menu instance is created on every call and replaces whatever child is in the
    // container.
    override fun showDashboardFragment() {
        dashboarFragment = DashboardMenuFragment()
        dashboarFragment.listener = this

        childFragmentManager.beginTransaction().replace(R.id.fl_fragment_container,
            dashboarFragment, DashboardMenuFragment::class.java.name).commit()
    }

    override fun reloadData() {
        presenter.refreshScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.hw_fragment_dashboard_resolver, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViews()
    }

    // Refreshes only when the fragment becomes visible again, so a device change made while it was
    // hidden is picked up.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            presenter.refreshScreen()
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter's view must be set before refreshScreen. Otherwise the presenter's cast yields null
        // and no child screen appears.
        presenter.view = this
        presenter.refreshScreen()
    }

    // After a widget edit, the screen is refreshed and the activity's navigation theme is applied
    // again.
    override fun onWidgetsChanged() {
        presenter.refreshScreen()

        val activity = requireActivity() as HwCoreActivity
        activity.applyNavigationTheme()
    }

    override fun clearViews() {
        views.clear()
    }
}
