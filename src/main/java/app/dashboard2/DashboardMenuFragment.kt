/*
 * Hosts the dashboard settings list and a slide-up info panel, and acts as the view for
 * DashboardPresenter, which calls back into it to raise the update dialog. The presenter is bound
 * in onViewCreated and again in onResume, unbound in onPause, and detached in onDestroy. Settings
 * rows report back through SettingsListener. A reset opens a wheel picker that writes the
 * notification time to preferences and to the HUD. Navigation shows a lock overlay that clears
 * itself and unlocks after a delay. Locking, titles and reloads are passed on to the owning
 * DashboardListener.
 */
package app.dashboard2

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bugreport.BugReportLogsFragment
import app.hud.integration.HudSettingsSync
import app.notify.settings.SettingsAdapter
import app.prefs.SettingsStore
import app.ui.DeviceSettingsFragment.SettingsItemDecoration
import app.update.ota.OtaUpdateManager
import app.views.lock.LockScreenView
import analytics.TrackingDispatcher
import com.renrovel.drive.R
import com.renrovel.drive.core.HwCoreActivity
import io.realm.Realm
import javax.inject.Inject
import panel.SlideUpPanel
import panel.SlideUpPanel.PanelState
import ui.WheelPickerFragment

class DashboardMenuFragment : HiltContextFragment(), DashboardView, SettingsAdapter.SettingsListener,
    SlideUpPanel.SlidingUpPanelListener {

    /**
     * Set by the host; every call through it is null-safe, so events are dropped when no host is
     * attached.
     */
    var listener: DashboardListener? = null

    @Inject
    lateinit var presenter: DashboardPresenter

    @Inject
    lateinit var deviceCommunicationProxy: HudSettingsSync

    @Inject
    lateinit var updateManager: OtaUpdateManager

    @Inject
    lateinit var settingsProvider: SettingsStore

    @Inject
    lateinit var analyticsManager: TrackingDispatcher

    @Inject
    lateinit var realm: Realm

    /**
     * Assigned in onViewCreated and read by the picker's close callback to refresh the rows.
     */
    private lateinit var dashboardMenuRecyclerView: RecyclerView

    private lateinit var slideUpPanelViewsInfo: SlideUpPanel

    /**
     * Kept so showUpdateDialog can tell whether a prompt is already on screen.
     */
    private var updateDialog: AlertDialog? = null

    interface DashboardListener {
        fun showTitle(title: String)
        fun setLocked(locked: Boolean)
        fun reloadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hw_fragment_dashboard_menu, container, false)
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Only the view is cleared, so the size listener stays registered while paused; presenter
        // calls made through view?. do nothing until onResume binds it again.
        presenter.view = null
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // attach adds the size listener only if it is absent, so calling it both here and in
        // onViewCreated still registers it once.
        presenter.attach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dashboardMenuRecyclerView = view.findViewById(R.id.rv_widgets_settings)
        dashboardMenuRecyclerView.apply {
            layoutManager = LinearLayoutManager(view.context)
            // The fragment itself is passed as the SettingsListener, so row events arrive at
            // onReset, onSettingsChanged, onNavigate and the other callbacks below.
            adapter = SettingsAdapter(requireActivity(), deviceCommunicationProxy, updateManager, settingsProvider, analyticsManager, realm, this@DashboardMenuFragment)
            addItemDecoration(SettingsItemDecoration())
        }

        slideUpPanelViewsInfo = view.findViewById(R.id.slideUpPanelViewsInfo)
        slideUpPanelViewsInfo.addPanelListener(this)
        // Starts collapsed; onDismiss later expands it.
        slideUpPanelViewsInfo.setPanelState(PanelState.COLLAPSED)
        presenter.view = this
        presenter.attach()
    }

    override fun onReset() {
        val transaction = parentFragmentManager.beginTransaction()
        val title = getString(R.string.settings_notifications_picker_title)
        val value = getString(R.string.common_units_time_seconds)
        val l = object : WheelPickerFragment.WheelPickerListener {
            override fun onPickerOpened(picker: WheelPickerFragment) {}

            override fun onValuePreview(value: Float) {
                // toInt truncates toward zero, so a preview of 4.7 stores and sends 4.
                val intValue = value.toInt()
                analyticsManager.onStatusChanged(intValue)
                settingsProvider.notificationTime = intValue
                // Runs on every preview, not only on close: the value goes to the store field, to
                // preferences under NOTIFICATION_TIME, and then to the HUD.
                settingsProvider.prefs.edit().putInt("NOTIFICATION_TIME", settingsProvider.notificationTime).apply()
                deviceCommunicationProxy.sendNotificationTimeout(intValue)
            }

            override fun onPickerClosed() {
                // Refreshes all rows so the list shows the value chosen while previewing.
                dashboardMenuRecyclerView.adapter?.notifyDataSetChanged()
            }
        }
        val wheelPickerFragment = WheelPickerFragment().apply {
            listener = l
        }
        // The picker reads its title and unit label from these arguments.
        val bundle = Bundle()
        bundle.putString("Type", title)
        bundle.putString("Value", value)
        wheelPickerFragment.arguments = bundle

        transaction.add(R.id.fl_fragment_container,
            wheelPickerFragment,
            WheelPickerFragment::class.java.toString()
        )

        transaction.commit()
    }

    override fun showUpdateDialog() {
        // Keeps dialogs from stacking when the presenter reports again while one is still visible;
        // a dismissed dialog is replaced by a new one.
        if (updateDialog != null && updateDialog?.isShowing == true) {
            return
        }

        updateDialog = with(AlertDialog.Builder(requireContext())) {
            setTitle(requireContext().getString(R.string.update_available_push_title))
            setPositiveButton(requireContext().getText(R.string.common_button_go_to_settings),
                DialogClickListener(this@DashboardMenuFragment))
            setNegativeButton(requireContext().getText(R.string.common_button_cancel),
                dismissClickListener)
            create()
        }.also { it.show() }
    }

    override fun onSettingsChanged() {
        // Routed through the presenter's view, which is null while paused, so no unlock happens
        // then.
        presenter.view?.unlockDashboard()
    }

    override fun onPanelSlide(panel: View, slideOffset: Float) {
    }

    override fun onPanelStateChanged(panel: View, previousState: PanelState, newState: PanelState) {
    }

    override fun onClosed() {
        listener?.reloadData()
    }

    override fun onMessage(message: String) {
        listener?.showTitle(message)
    }

    override fun onAction() {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            // Uses the activity's fragment manager, so the bug report screen replaces whatever
            // fills the lock container, including an overlay added by onNavigate.
            replace(R.id.fl_lock_view_container, BugReportLogsFragment(), BugReportLogsFragment::class.java.toString())
        }.commit()
        (requireActivity() as HwCoreActivity).apply { setNavigationLocked(true) }
    }

    override fun onDismiss() {
        slideUpPanelViewsInfo.setPanelState(PanelState.EXPANDED)
    }

    override fun unlockDashboard() {
        listener?.setLocked(false)
    }

    override fun onNavigate() {
        context?.let {
            // The overlay's completion callback empties the whole container, which removes the
            // overlay itself.
            val lockView = LockScreenView(it, LockScreenView.PbType.CIRCLE).apply {
                showMessage(null, false) {
                    view?.findViewById<ViewGroup>(R.id.fl_lock_view_container)?.removeAllViews()
                }
            }

            view?.findViewById<ViewGroup>(R.id.fl_lock_view_container)
                ?.apply { addView(lockView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)) }
        }

        // Posted even when context was null and no overlay was added; after 2000 ms navigation is
        // disabled and the dashboard unlocked.
        Handler(Looper.getMainLooper()).postDelayed(DelayedUnlock(this), 2000)
    }

    /**
     * Skips the activity call when the fragment is no longer attached by the time the delayed
     * runnable fires.
     */
    private fun unlockDialog() {
        (activity as? HwCoreActivity)?.apply { setNavigationLocked(false) }
        listener?.setLocked(false)
    }

    /**
     * Holds a strong reference to the fragment until the posted runnable runs.
     */
    class DelayedUnlock(private val fragment: DashboardMenuFragment) : Runnable {
        override fun run() {
            fragment.unlockDialog()
        }
    }

    /**
     * Initialized at construction, so it is ready before any showUpdateDialog call even though it
     * is declared last.
     */
    private val dismissClickListener =
        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
}
