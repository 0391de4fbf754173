/*
 * Hosts the device settings screen, a RecyclerView backed by ForwardingRecyclerAdapter whose
 * events reach this activity through its listener and view callbacks. Those callbacks open
 * sub-setting, picker, setup or bug-report fragments in fixed containers, or rebind rows of the
 * list. Back presses go through a dispatcher callback that is enabled and added on every resume.
 * The callback is switched off while the firmware info screen or the fuel-cost setup picker is up,
 * and the dismiss callback switches it back on. Setup pickers convert the chosen value with
 * UnitFormatter, store it in settingsProvider and push cost settings to the device, then rebind
 * the whole list.
 */
package com.renrovel.drive.core.dashboard.menu.settings

import app.settings2.AdvancedSettingsFragment
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bugreport.BugReportLogsFragment
import com.renrovel.drive.HwApplication
import com.renrovel.drive.R
import com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue.SetupModel
import com.renrovel.drive.views.override.HwTextView
import app.guides.listeners.BaseView
import app.ui.DeviceSettingsFragment.SettingsItemDecoration
import app.firmwareupdate.FirmwareUpdateInfoFragment
import javax.inject.Inject
import map.MapContentEngine
import app.settings.navigation.NavigationSettingsFragment
import ui.WheelPickerFragment
import app.prefs.ForwardingRecyclerAdapter
import app.prefs.SettingsStore
import app.clicks.ClickDispatcher
import app.clicks.DefaultPresenter
import app.clicks.SettingsActivityBase
import app.dashboard.setup.SetupFragment
import setup.SetupMethod
import settings.speed.SpeedSettingsFragment
import app.units.Quantity
import app.units.UnitFormatter
import app.settings3.UnitsAndLanguageFragment
import app.update.ota.OtaUpdateManager

class HwSettingActivity : SettingsActivityBase(), BaseView, ForwardingRecyclerAdapter.Listener,
    WheelPickerFragment.WheelPickerListener, FirmwareUpdateInfoFragment.DismissListener {

    /**
     * Runs only while the callback is enabled, and even then it closes the activity and removes
     * its task only when backNavigationBlocked is false; otherwise the press is consumed and
     * nothing happens.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!backNavigationBlocked) finishAndRemoveTask();
        }
    }

    lateinit var presenter: DefaultPresenter

    private lateinit var backButton: Button

    private lateinit var headerTextView: HwTextView

    private lateinit var deviceSettingListView: RecyclerView

    @Inject
    lateinit var updateManager: OtaUpdateManager

    @Inject
    lateinit var mapContentEngine: MapContentEngine

    /**
     * Makes onResume open the forced firmware screen at most once per activity instance, even
     * though the intent extra stays set across later resumes.
     */
    private var forceUpdateShown = false

    /**
     * showCurrency sets this flag and showLocationPermission clears it; only the back callback
     * reads it.
     */
    private var backNavigationBlocked = false

    override fun showCurrency() {
        backNavigationBlocked = true
    }

    /**
     * Adds the firmware info fragment over the wheel container instead of replacing its content,
     * and disables back handling until the fragment calls onDismiss.
     */
    override fun showEngine() {
        backPressedCallback.isEnabled = false
        val engineSelectFragment = FirmwareUpdateInfoFragment()
        engineSelectFragment.listener = this
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
            .add(R.id.fl_wheel_selector_container, engineSelectFragment, FirmwareUpdateInfoFragment::class.java.name)
            .commit()
    }

    /**
     * Replace keeps a single sub-settings fragment in fl_subsettings_screen_container at a time;
     * showAlerts, showCallPermission and refresh follow the same pattern with other fragments.
     */
    override fun showUpdates() {
        val subSettingFragment: Fragment = AdvancedSettingsFragment()
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
            .replace(R.id.fl_subsettings_screen_container, subSettingFragment, AdvancedSettingsFragment::class.java.name)
            .commit()
    }

    override fun showAlerts() {
        val subSettingFragment: Fragment = NavigationSettingsFragment()
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
            .replace(R.id.fl_subsettings_screen_container, subSettingFragment, NavigationSettingsFragment::class.java.name)
            .commit()
    }

    override fun showBlePermission() {
    }

    override fun showCallPermission() {
        val subSettingFragment: Fragment = SpeedSettingsFragment()
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
            .replace(
                R.id.fl_subsettings_screen_container,
                subSettingFragment,
                SpeedSettingsFragment::class.java.name
            ).commit()
    }

    override fun showLocationPermission() {
        backNavigationBlocked = false
    }

    override fun showSettings() {
    }

    override fun showMap() {
    }

    /**
     * Clears the application session and turns off the route on the map engine, then finishes this
     * activity and every activity below it in the task.
     */
    override fun showTripHistory() {
        (application as HwApplication).clearSession()
        mapContentEngine.setRouteEnabled(false)
        finishAffinity()
    }

    /**
     * Opens the fuel-cost setup picker. A speed unit type of 0 selects metric and any other value
     * selects imperial. The stored cost is formatted for display, and the picker starts in Manual
     * method when isFuelCostMethod is true, otherwise in Auto.
     */
    override fun showProgress() {
        val unitType: UnitFormatter.UnitType =
            if (settingsProvider.getSpeedUnitType() == 0) UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
        val fuelVolume = Quantity.Volume(settingsProvider.getFuelCostValue(), this)
        val fuelCost = UnitFormatter.SpeedFormatter(unitType).format2(fuelVolume)
        val setup = SetupFragment()
        setup.modelListener = object : SetupFragment.ModelListener {
            override fun onModelSelected(fuelCosts: SetupModel) {
                // The listener dereferences fuelCosts with !!, so a null model throws here. The
                // picked value is run back through the formatter, and the result must be a Float
                // to be stored.
                val fuelVolume = Quantity.Volume(fuelCosts!!.value, this@HwSettingActivity)
                val value = UnitFormatter.FuelEconomyFormatter(unitType).format2(fuelVolume)
                settingsProvider.setFuelCostValue(value.value as Float)
                // The method flag is kept both on the property and under the FUEL_COST_METHOD
                // preference key.
                settingsProvider.fuelCostMethod = fuelCosts.method is SetupMethod.Manual
                settingsProvider.prefs.edit().putBoolean(
                    "FUEL_COST_METHOD",
                    settingsProvider.fuelCostMethod
                ).apply()
                // Consumption, cost and currency are sent together, so the device receives the
                // newly stored cost along with the current consumption and currency.
                deviceCommunicationProxy.sendCostSettings(
                    settingsProvider.getFuelConsumptionValue(),
                    settingsProvider.getFuelCostValue(),
                    settingsProvider.getCurrencyCode()
                )
                // Rebinds the whole list so the cost cell shows the new value.
                hideProgress()
            }
        }
        setup.model = SetupModel.FuelCost(
            if (settingsProvider.isFuelCostMethod) SetupMethod.Manual() else SetupMethod.Auto(),
            fuelCost.value as Float,
            settingsProvider.getCurrencyCode(),
            settingsProvider.getFuelUnitName(),
            settingsProvider.getEngineTypeName()
        )
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_wheel_selector_container,
                setup, SetupFragment::class.java.toString()
            ).commit()
        // Back stays disabled while this picker is shown; hideProgress does not turn it back on,
        // only onDismiss and onResume do.
        backPressedCallback.isEnabled = false
    }

    /**
     * Works like showProgress for fuel economy: it uses the same unit choice, but reads and writes
     * the consumption value and FUEL_CONSUMPTION_METHOD. It sends cost settings before it updates
     * the method flag, and it leaves back handling as it was.
     */
    override fun showError() {
        val unitType: UnitFormatter.UnitType =
            if (settingsProvider.getSpeedUnitType() == 0) UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
        val fuelVolume = Quantity.Empty(settingsProvider.getFuelConsumptionValue(), this)
        val fuelCost = UnitFormatter.SpeedFormatter(unitType).format2(fuelVolume)
        val setup = SetupFragment()
        setup.modelListener = object : SetupFragment.ModelListener {
            override fun onModelSelected(consumptions: SetupModel) {
                val consumption = Quantity.Empty(consumptions!!.value, this@HwSettingActivity)
                val value = UnitFormatter.FuelEconomyFormatter(unitType).format2(consumption)
                settingsProvider.setFuelConsumptionValue(value.value as Float)
                deviceCommunicationProxy.sendCostSettings(
                    settingsProvider.getFuelConsumptionValue(),
                    settingsProvider.getFuelCostValue(),
                    settingsProvider.getCurrencyCode()
                )
                settingsProvider.fuelConsumptionMethod = consumptions.method is SetupMethod.Manual
                settingsProvider.prefs.edit().putBoolean(
                    "FUEL_CONSUMPTION_METHOD",
                    settingsProvider.fuelConsumptionMethod
                ).apply()
                hideProgress()
            }
        }
        setup.model = SetupModel.FuelEconomy(
            if (settingsProvider.isFuelConsumptionMethod) SetupMethod.Manual() else SetupMethod.Auto(),
            fuelCost.value as Float,
            settingsProvider.getConsumptionUnitLabel()
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_wheel_selector_container, setup, SetupFragment::class.java.toString())
            .commit()
    }

    /**
     * Adds the Wi-Fi picker on top of the wheel container without animation and without touching
     * back handling.
     */
    override fun showWifi() {
        val wifiPickerFragment = NavigationSettingsFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_wheel_selector_container, wifiPickerFragment, NavigationSettingsFragment::class.java.name)
            .commit()
    }

    override fun onValuePreview(value: Float) {
    }

    override fun onPickerOpened(picker: WheelPickerFragment) {
    }

    /**
     * Any wheel picker that closes triggers a rebind of the full list.
     */
    override fun onPickerClosed() {
        hideProgress()
    }

    /**
     * Rebinds exactly one row; for example, index 3 refreshes row 3 only.
     */
    override fun showMode(index: Int) {
        deviceSettingListView.adapter?.notifyItemRangeChanged(index, 1, null)
    }

    override fun refresh() {
        val subSettingFragment = UnitsAndLanguageFragment()
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
            .replace(
                R.id.fl_subsettings_screen_container, subSettingFragment,
                UnitsAndLanguageFragment::class.java.name
            )
            .commit()
    }

    /**
     * Looks for an existing bug-report fragment by its simple-name tag and creates one only when
     * none is found. It places the fragment in the lock view container under that same tag, so
     * later calls find and reuse it.
     */
    override fun close() {
        var bugReportFragment = supportFragmentManager
            .findFragmentByTag(BugReportLogsFragment::class.java.simpleName) as BugReportLogsFragment?
        if (bugReportFragment == null) bugReportFragment = BugReportLogsFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fl_lock_view_container, bugReportFragment,
                BugReportLogsFragment::class.java.simpleName
            )
            .commit()
    }

    /**
     * FirmwareUpdateInfoFragment calls this when it closes; it turns back handling on again after
     * showEngine disabled it.
     */
    override fun onDismiss() {
        backPressedCallback.isEnabled = true
    }

    override fun showDialog(intRange: IntRange) {
        deviceSettingListView.adapter?.notifyItemRangeChanged(intRange.first, intRange.last - intRange.first + 1)
    }

    override fun hideProgress() {
        deviceSettingListView.adapter?.notifyDataSetChanged()
    }

    /**
     * Clears the caster's target SSID only when a caster service exists and is not broadcasting,
     * then always resets the application services with false.
     */
    fun stopCastService() {
        val app = application as HwApplication
        val service = app.casterService
        if (service != null && !service.isBroadcasting) {
            service.targetSsid = null
        }
        app.resetServices(false)
    }

    internal fun getPresenter(): DefaultPresenter {
        return presenter
    }

    /**
     * Binds the views, routes back-button clicks through ClickDispatcher and builds the adapter
     * from injected and base-class dependencies. attachView here pairs with detachView in onPause
     * and onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_fragment_settings)

        deviceSettingListView = findViewById(R.id.rv_device_settings)
        backButton = findViewById(R.id.b_back_button)
        val wheelSelectorContainer: FrameLayout = findViewById(R.id.fl_wheel_selector_container)
        headerTextView = findViewById(R.id.hwtv_navigation_page_header_label)

        backButton.setOnClickListener(ClickDispatcher(this))
        headerTextView.text = resources.getString(R.string.settings_advanced_settings_title)

        val adapter: ForwardingRecyclerAdapter = ForwardingRecyclerAdapter(
            context = this,
            hudConnection = communicationManager,
            hudSettings = deviceCommunicationProxy,
            trackingDispatcher = analyticsManager,
            otaUpdateManager = updateManager,
            settingsStore = settingsProvider,
            mapEngine = mapContentEngine,
            menuResId = R.menu.device_settings_menu
        )
        adapter.listener = this
        // Fixed size tells RecyclerView that adapter changes do not alter the list's own bounds,
        // so the notify calls in this class do not trigger a resize of the list.
        deviceSettingListView.setHasFixedSize(true)
        deviceSettingListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        deviceSettingListView.adapter = adapter
        deviceSettingListView.addItemDecoration(SettingsItemDecoration())

        getPresenter().attachView(this)
        getPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
        backPressedCallback.isEnabled = false
        backPressedCallback.remove()
    }

    override fun onPause() {
        super.onPause()
        getPresenter().detachView()
    }

    /**
     * Only request code 5 is handled. A denial is recorded only when grantResults is non-empty,
     * the first result is not granted and no rationale should be shown for WRITE_EXTERNAL_STORAGE;
     * an empty result stores nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            5 -> if (grantResults.isEmpty() || grantResults.get(0) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            // A fresh SettingsStore on this activity writes the flag both through
                            // the setter and under the WRITE_STORAGE_DENIED key.
                            val settingsProvider: SettingsStore = SettingsStore(this)
                            settingsProvider.setIsWriteStorageDenied(true)
                            settingsProvider.prefs.edit().putBoolean(
                                "WRITE_STORAGE_DENIED",
                                settingsProvider.isWriteStorageDenied
                            ).apply()
                        }
                    }
                }
            }
        }
    }

    /**
     * The back callback is enabled and added again on every resume, and onDestroy removes it. A
     * FORCE_UPDATE_SCREEN_KEY extra set to true opens the firmware screen once, guarded by
     * forceUpdateShown.
     */
    override fun onResume() {
        super.onResume()
        getPresenter().attachView(this)
        backPressedCallback.isEnabled = true
        backPressedCallback.remove()
        onBackPressedDispatcher.addCallback(backPressedCallback)
        val intent = intent
        if (intent.hasExtra("FORCE_UPDATE_SCREEN_KEY")) {
            val show = intent.getBooleanExtra("FORCE_UPDATE_SCREEN_KEY", false)
            if (show && !forceUpdateShown) {
                forceUpdateShown = true
                showEngine()
            }
        }
    }

    /**
     * Only request code 3 with RESULT_OK is forwarded to the application, always with true as the
     * first argument; the super call runs afterwards for every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                val app: HwApplication = application as HwApplication
                app.handleActivityResult(true, resultCode, data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private val NO_FLAGS = 0
    }
}
