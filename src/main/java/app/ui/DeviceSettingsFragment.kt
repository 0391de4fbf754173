/*
 * Shows one settings menu as a RecyclerView list inside a settings activity. onViewCreated reads
 * the menu id from arguments, sets the header title, wires the back button and the system back
 * callback, and attaches the adapter from createAdapter. The adapter then calls back through
 * ForwardingRecyclerAdapter.Listener, and most of those callbacks do nothing here. The injected
 * fields must be set before onViewCreated, because createAdapter reads them. Closing removes the
 * fragment tagged with this class's name from the activity's fragment manager.
 */
package app.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ClickDispatcher
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.menu.sections.SectionCell
import app.menu.sections.SectionModel
import app.menu.sections.SectionProvider
import app.notify.settings.BaseItemDecoration
import app.prefs.ForwardingRecyclerAdapter
import app.prefs.SettingsStore
import app.update.ota.OtaUpdateManager
import app.settings.navigation.NavigationSettingsFragment
import com.renrovel.drive.R
import com.renrovel.drive.core.dashboard.menu.settings.HwSettingActivity
import com.renrovel.drive.views.override.HwTextView
import javax.inject.Inject
import map.MapContentEngine

open class DeviceSettingsFragment : InjectableFragment(), ForwardingRecyclerAdapter.Listener {

    @Inject lateinit var deviceCommunicationProxy: HudSettingsSync
    @Inject lateinit var bleCommunicationManager: HudConnection
    @Inject lateinit var updateManager: OtaUpdateManager
    @Inject lateinit var mapContentEngine: MapContentEngine
    @Inject lateinit var settingsProvider: SettingsStore

    /**
     * Read from arguments in onViewCreated before the adapter is built. It is 0 when no argument
     * is given, which selects the fallback header.
     */
    private var menuId = 0

    lateinit var deviceSettingListView: RecyclerView
    private lateinit var headerTextView: HwTextView
    private lateinit var descriptionTextView: HwTextView
    private lateinit var backButton: Button
    /**
     * Registered in onViewCreated without a lifecycle owner, so it stays active until onDestroy
     * disables and removes it.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // close on back pressed
            popSelf()
        }
    }


    override fun refresh() {}

    override fun showBlePermission() {
    }

    override fun showLocationPermission() {

    }

    override fun showSettings() {

    }

    override fun showMap() {

    }

    override fun showCallPermission() {

    }

    override fun showTripHistory() {

    }

    override fun showAlerts() {

    }

    override fun showEngine() {

    }

    override fun showMode(modeKey: Int) {
        // modeKey is used as an adapter position, so only that row is rebound.
        // deviceSettingListView must already be set by onViewCreated.
        deviceSettingListView.adapter?.notifyItemChanged(modeKey)
    }

    override fun showCurrency() {

    }

    /**
     * Requires the host activity to be HwSettingActivity. Any other host throws ClassCastException
     * here, and also in popSelf.
     */
    override fun showUpdates() {
        (requireActivity() as HwSettingActivity).showUpdates()
    }

    override fun showWifi() {
        // Adds a new WheelSelectorFragment to a container in this fragment's layout on each call,
        // through the child fragment manager, tagged with its class name. The commit runs
        // asynchronously.
        val wheelSelectorFragment = NavigationSettingsFragment()
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.fl_wheel_selector_container,
            wheelSelectorFragment,
            NavigationSettingsFragment::class.java.name
        )
        fragmentTransaction.commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.hw_fragment_settings, container, false)
        return view
    }

    override fun onDestroy() {
        backPressedCallback.isEnabled = false
        backPressedCallback.remove()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Hides the soft keyboard from whichever view in the activity has focus before the view
        // hierarchy goes away. Nothing is done when no view has focus.
        requireActivity().currentFocus?.let { view ->
            // view will now be non-null
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        menuId = arguments?.getInt("KEY_MENU_ID") ?: 0
        deviceSettingListView = view.findViewById(R.id.rv_device_settings)
        headerTextView = view.findViewById(R.id.hwtv_navigation_page_header_label)
        descriptionTextView = view.findViewById(R.id.hwtv_back_button_description)
        backButton = view.findViewById(R.id.b_back_button)

        // Menus without a case of their own, including the default 0, get the navigation title.
        when (menuId) {
            R.menu.subsetting_navigation_menu -> {
                headerTextView.text =
                    view.resources.getString(R.string.settings_menu_item_title_navigation)
            }

            R.menu.subsettings_advanced_menu -> {
                headerTextView.text =
                    view.resources.getString(R.string.settings_menu_item_title_advanced)
            }

            R.menu.subsettings_units_and_language_menu -> {
                headerTextView.text =
                    view.resources.getString(R.string.settings_menu_item_title_units_and_language)
            }
            else -> {
                headerTextView.text =
                    view.resources.getString(R.string.settings_menu_item_title_navigation)
            }
        }

        descriptionTextView.text = view.resources.getString(R.string.common_button_done)

        // Back-button clicks go through a ClickDispatcher built with this fragment.
        backButton.setOnClickListener(ClickDispatcher(this))

        requireActivity().onBackPressedDispatcher.addCallback(
            backPressedCallback
        )

        // The listener is set before the adapter is attached, so adapter callbacks reach this
        // fragment from the start.
        with(createAdapter()) {
            listener = this@DeviceSettingsFragment
            deviceSettingListView.adapter = this
        }

        deviceSettingListView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // Tells RecyclerView that adapter content changes do not change its own size.
        deviceSettingListView.setHasFixedSize(true)

        // The decoration is chosen from the menu adapter's menuId, not from this fragment's field.
        // Only the speed menu gets SettingsItemDecoration.
        when ((deviceSettingListView.adapter as ForwardingRecyclerAdapter).menuAdapter.menuResId) {
            R.menu.subsetting_speed_menu -> {
                deviceSettingListView.addItemDecoration(SettingsItemDecoration())
            }

            else -> {
                deviceSettingListView.addItemDecoration(BaseItemDecoration())
            }
        }
    }

    /**
     * Hides the activity's progress first, then removes the fragment tagged with this class's
     * name. A subclass is looked up by the subclass's name, and nothing is removed when no
     * fragment has that tag.
     */
    fun popSelf() {
        (requireActivity() as HwSettingActivity).hideProgress()

        val fragment =
            (requireActivity() as HwSettingActivity).supportFragmentManager.findFragmentByTag(
                javaClass.name
            )

        if (fragment != null) {
            (requireActivity() as HwSettingActivity).supportFragmentManager.let { fm ->
                val fragmentTransaction = fm.beginTransaction()

                fragmentTransaction.remove(fragment)
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Open so subclasses can supply their own adapter. It reads the injected fields and menuId, so
     * it must run after injection and after menuId is read.
     */
    open fun createAdapter(): ForwardingRecyclerAdapter {
        return ForwardingRecyclerAdapter(
            requireActivity(),
            bleCommunicationManager,
            deviceCommunicationProxy,
            analytics,
            updateManager,
            settingsProvider,
            mapContentEngine,
            menuId
        )
    }

    override fun showDialog(intRange: IntRange) {
        deviceSettingListView.adapter?.notifyItemRangeChanged(intRange.first, intRange.last - intRange.first + 1)
    }

    override fun close() {
    }

    override fun hideProgress() {
        // Rebinds every row, because any setting may have changed while progress was shown.
        deviceSettingListView.adapter?.notifyDataSetChanged()
    }

    override fun showProgress() {

    }

    override fun showError() {

    }

    /**
     * Adds extra vertical space around particular cells. It requires the list's adapter to
     * implement SectionProvider, or the cast throws ClassCastException.
     */
    class SettingsItemDecoration : BaseItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            itemPosition: Int,
            parent: RecyclerView
        ) {
            // super runs first, so the offsets set below overwrite whatever the base decoration
            // chose.
            super.getItemOffsets(outRect, itemPosition, parent)
            val adapter = parent.adapter
            if (adapter != null) {
                val sectionController = adapter as SectionProvider
                val cell: SectionCell? = sectionController.getCell(itemPosition)
                val section: SectionModel? = sectionController.getSection(itemPosition)
                // Because and binds tighter than or, this matches two cases: selectedIndex 0 with
                // cell position 1, or selectedIndex 3 with cell position 0. Sizes are in dp scaled
                // by the system display density. At density 2.0 that is 24 px on top and 32 px
                // below.
                if (section != null && section.selectedIndex == 0 && cell != null && cell.position == 1
                    || section != null && section.selectedIndex == 3 && cell != null && cell.position == 0
                ) {
                    outRect.top =
                        (12 * Resources.getSystem().getDisplayMetrics().density).toInt()
                    outRect.bottom =
                        (16 * Resources.getSystem().getDisplayMetrics().density).toInt()
                }

                // selectedIndex 1 with cell position 4 gets only the extra top space, and its
                // bottom keeps the base decoration's value.
                if (section != null && section.selectedIndex == 1 && cell != null && cell.position == 4) {
                    outRect.top =
                        (12 * Resources.getSystem().getDisplayMetrics().density).toInt()
                }
            }
        }
    }
}
