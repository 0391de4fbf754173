/*
 * Shows one dashboard's widget slots in a horizontal, snapping pager with a three-dot page
 * indicator, plus a color palette whose choice is stored in settings, sent to the HUD and
 * repainted across the pager's pages. onViewCreated builds the presenter from the argument key and
 * realm, and the presenter calls showDashboard back once it has loaded the dashboard. The
 * presenter is attached in onResume and detached in onPause. On a back press, onBackRequested
 * reads the chosen names from the pager adapter, saves them in a Realm transaction and notifies
 * changeListener. realm, settingsProvider and deviceCommunicationProxy are never assigned here, so
 * whoever creates the fragment must set them before the view is created.
 */
package dashboard.widgeteditor

import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.LinearSnapHelper
import app.clicks.ClickDispatcher
import app.hud.integration.HudSettingsSync
import app.prefs.SettingsStore
import colorpicker.ColorAdapter
import com.renrovel.drive.R
import com.renrovel.drive.models.dashboard.Dashboard
import com.renrovel.drive.views.override.HwColorTable
import com.renrovel.drive.views.override.HwTextView
import com.pageindicator.PageIndicatorView
import app.background.DemoScenarioState.DashboardFinder
import io.realm.Realm
import transactions.DashboardWidgetSaveTransaction
import dashboard.settings.DashboardPagerAdapter

class DashboardWidgetEditorFragment : BaseDashboardFragment(), DashboardWidgetEditorView {

    /**
     * Read from the "dashboard_key" argument in onCreateView, falling back to an empty string; it
     * is used both for the presenter's lookup and for the lookup before saving.
     */
    lateinit var dashkey: String

    /**
     * Created in onViewCreated, yet onResume, onPause and onDestroy all use it, so they depend on
     * the view having been created first.
     */
    lateinit var presenter: DashboardWidgetEditorPresenter

    lateinit var hwPageNameTextView: HwTextView

    lateinit var rvWidgetContainer: RecyclerView

    lateinit var rvColorPickerList: RecyclerView

    lateinit var piv: PageIndicatorView

    /**
     * Null by default, in which case leaving the editor notifies no one.
     */
    var changeListener: ChangeListener? = null

    lateinit var settingsProvider: SettingsStore

    lateinit var deviceCommunicationProxy: HudSettingsSync

    /**
     * Holds the flag last passed to showDashboard; it stays true until that call.
     */
    var freeRide: Boolean = true

    lateinit var realm: Realm

    /**
     * It reaches the view through the presenter, so a back press does nothing while the
     * presenter's view is null; onBackRequested disables it, letting the next back press go to the
     * activity's other handlers.
     */
    private val backPressCallback : OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            presenter.view?.onBackRequested()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootContainer = inflater.inflate(R.layout.hw_fragment_dashboard_widget_editor, container, false)
        dashkey = arguments?.getString("dashboard_key") ?: ""
        return rootContainer ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        // Stops back presses from being routed here, then clears the presenter's view so a late
        // result from its coroutine finds no view to show.
        backPressCallback.isEnabled = false
        backPressCallback.remove()
        presenter.view = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        backPressCallback.remove()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        backPressCallback.isEnabled = true
        // Registered again on every resume; enabling it first restores it after onBackRequested
        // has disabled it.
        requireActivity().onBackPressedDispatcher.addCallback(backPressCallback)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the value T0 gives for the widget pager, the same value the scroll listener passes
        // to the page indicator.
        outState.putInt(
            "WIDGETS_COLUMN_KEY ",
            (rvWidgetContainer.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewIsReady posts its work to the main thread, so showDashboard runs only after this
        // method returns, and only if attach in onResume has set the presenter's view by then.
        presenter = DashboardWidgetEditorPresenter(dashkey, realm)
        presenter.viewIsReady()
        hwPageNameTextView = view.findViewById(R.id.hwtv_navigation_page_header_label)
        view.findViewById<HwTextView>(R.id.hwtv_back_button_description).text =
            requireContext().resources.getString(R.string.common_button_done)
        val backToSettingsTextView: Button = view.findViewById(R.id.b_back_button)
        backToSettingsTextView.setOnClickListener(ClickDispatcher(this))
        piv = view.findViewById(R.id.piv)
        piv.setCount(3)
        rvWidgetContainer = view.findViewById(R.id.rv_widgets_editor_container)
        rvWidgetContainer.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        // The SnapHelper makes every scroll end aligned to an item, so the idle-state listener
        // below reads a single settled position.
        val snapHelper: SnapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(rvWidgetContainer)
        rvWidgetContainer.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                // Update the page indicator once scrolling has settled
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager =
                        rvWidgetContainer.layoutManager as LinearLayoutManager
                    val centerItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    piv.setSelected(centerItemPosition)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Do nothing
            }
        })
        rvColorPickerList = view.findViewById(R.id.rv_colors_palette_container)
        rvColorPickerList.setHasFixedSize(true)
        rvColorPickerList.addItemDecoration(SpacingItemDecoration())
        val adapter = ColorAdapter(view.context, settingsProvider)
        // On a tap, the color is stored, its table value is sent as unprefixed hex (0xFF00FF00
        // gives "ff00ff00", while 0x0000FF00 gives "ff00" with no padding), its index goes to y0,
        // and every child of the pager's recyclerView is cast to RecyclerView and rebound, so each
        // page view must be one.
        adapter.onColorSelected = { newColor ->
            settingsProvider.setCurrentColor(newColor)
            val rgbaColor = HwColorTable.getColorValue(newColor)
            deviceCommunicationProxy.sendBaseColor(Integer.toHexString(rgbaColor))
            rvColorPickerList.layoutManager?.scrollToPosition((rvColorPickerList.adapter as ColorAdapter).indexOfColor(newColor))
            (rvWidgetContainer.adapter as DashboardPagerAdapter?)?.recyclerView?.children?.forEach {
                (it as RecyclerView).adapter?.notifyDataSetChanged()
            }
        }
        // The layout manager has to be in place before the y0 call at the end of this method.
        rvColorPickerList.layoutManager = LinearLayoutManager(rvColorPickerList.context, RecyclerView.HORIZONTAL, false)
        rvColorPickerList.adapter = adapter
        // On opening, the stored color's index goes to y0, the same call the listener makes after
        // a new pick.
        val selectedColor = settingsProvider.currentColor
        val selectedPosition = adapter.indexOfColor(selectedColor)
        rvColorPickerList.layoutManager?.scrollToPosition(selectedPosition)
    }

    /**
     * Builds a fresh pager adapter on every call and seeds all three slots from the dashboard.
     */
    override fun showDashboard(dashboard: Dashboard, freeRide: Boolean) {
        this.freeRide = freeRide

        hwPageNameTextView.text = if (freeRide)
            resources.getString(R.string.settings_menu_item_title_hud_views_freeride)
        else
            resources.getString(R.string.settings_menu_item_title_hud_views_navigation)

        val widgetContainerAdapter = DashboardPagerAdapter(requireContext(), settingsProvider)

        rvWidgetContainer.adapter = widgetContainerAdapter

        widgetContainerAdapter.dashboard = dashboard

        // Both leftLeft and rightLeft are set true, so onBackRequested reads leftSelectedName and
        // rightSelectedName; extraName and savedName get the same names as their alternates.
        widgetContainerAdapter.rightUnlocked = true
        widgetContainerAdapter.rightSelectedName = dashboard.rightWidget
        widgetContainerAdapter.savedName = dashboard.rightWidget
        widgetContainerAdapter.leftUnlocked = true
        widgetContainerAdapter.leftSelectedName = dashboard.leftWidget
        widgetContainerAdapter.extraName = dashboard.leftWidget
        widgetContainerAdapter.centerSelectedName = dashboard.centerWidget
        // Navigation dashboards, for which the presenter passes false, get editable set to false.
        widgetContainerAdapter.editable = freeRide
        widgetContainerAdapter.notifyDataSetChanged()

        // A null from d() counts as not connected, and a missing device name becomes an empty
        // string.
        val isConnected = deviceCommunicationProxy.hotspotData.value ?: false
        val deviceName = deviceCommunicationProxy.connectedDeviceName ?: ""
        widgetContainerAdapter.centerEnabled = isConnected
        widgetContainerAdapter.initialName = deviceName
    }

    /**
     * The back callback is disabled first so later back presses skip this method. If showDashboard
     * never set an adapter, or the dashboard can no longer be found by dashkey, nothing is
     * written, but changeListener is still notified.
     */
    override fun onBackRequested() {
        backPressCallback.isEnabled = false
        val adapter = rvWidgetContainer.adapter as DashboardPagerAdapter?
        if (adapter != null) {
            val leftWidget = if (adapter.leftUnlocked) {
                adapter.leftSelectedName
            } else {
                adapter.extraName
            }
            val rightWidget = if (adapter.rightUnlocked) {
                adapter.rightSelectedName
            } else {
                adapter.savedName
            }
            val centerWidget = adapter.centerSelectedName
            val dashboard = DashboardFinder.findDashboardById(dashkey, realm)
            if (dashboard != null) {
                // executeTransaction runs the save synchronously on this thread before the
                // listener is called.
                realm.executeTransaction(DashboardWidgetSaveTransaction(dashboard, leftWidget, rightWidget, centerWidget, this))
            }
        }
        changeListener?.onWidgetsChanged()
    }

    /**
     * Gives each palette item a left gap of 4 dp, doubled for items whose K value is above
     * DEFAULT_VALUE; rounding happens before doubling, so at density 2.625 the first item gets 10
     * px and the rest get 20 px.
     */
    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildLayoutPosition(view) > DEFAULT_VALUE) {
                outRect.left =
                    (4 * Resources.getSystem().displayMetrics.density).toInt() * 2
            } else {
                outRect.left =
                    (4 * Resources.getSystem().displayMetrics.density).toInt()
            }
        }
    }

    /**
     * Called at the end of every onBackRequested, including calls where nothing was saved.
     */
    interface ChangeListener {
        fun onWidgetsChanged()
    }

    companion object {

        /**
         * Threshold used by SpacingItemDecoration: items whose K value is above it get the doubled
         * gap.
         */
        private const val DEFAULT_VALUE = 0

    }

}
