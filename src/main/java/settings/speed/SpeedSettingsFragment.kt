/*
 * Hosts the speed settings list and acts as its SpeedMenuListener. createAdapter builds a
 * SpeedSettingsPresenter and registers this fragment on it, so row clicks come back here as picker
 * requests. Each picker method adds a WheelPickerFragment to fl_wheel_selector_container with a
 * title and unit label in its arguments. Each preview value is written to the settings store and
 * sent to the HUD at once, and closing the picker refreshes the list so SpeedLimitMenu rebuilds
 * its rows with the new values.
 */
package settings.speed

import android.os.Bundle
import android.view.View
import app.map2.MapContainerView
import app.map2.NavigationState
import app.prefs.ForwardingRecyclerAdapter
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import java.util.Locale
import ui.WheelPickerFragment

/**
 * Shows list of cell items, that are
 * represented by [SpeedSettingsPresenter].
 */
class SpeedSettingsFragment : HiltInjectableFragment(), SpeedLimitMenu.SpeedMenuListener {

    /**
     * Edits the manual speed limit; a preview of 59.7 is truncated by toInt, stored as 59 and sent
     * with whether navigation is in the TRAVEL state.
     */
    fun showSpeedLimitValuePicker() {
        // Unit type 0 picks km/h, any other value mph, matching the labels in SpeedLimitMenu.
        val speedName = if (settingsProvider.speedUnitType == 0) getString(R.string.common_units_speed_kmh).lowercase(
            Locale.getDefault()) else getString(R.string.common_units_speed_mph).lowercase(Locale.getDefault())

        val fragmentManager = parentFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        val listener: WheelPickerFragment.WheelPickerListener = object : WheelPickerFragment.WheelPickerListener {
            override fun onPickerOpened(picker: WheelPickerFragment) {
            }

            override fun onValuePreview(value: Float) {
                settingsProvider.setSpeedAlertsValue(value.toInt())
                deviceCommunicationProxy.applySpeedWarning(value.toInt(), MapContainerView.lastNavigationState == NavigationState.TRAVEL)
            }

            override fun onPickerClosed() {
                // Re-running the adapter makes the list show the value chosen in the picker.
                deviceSettingListView.adapter?.notifyDataSetChanged()
            }
        }
        val typeValue = getString(R.string.settings_speed_picker_cell)

        val fragment = WheelPickerFragment()
        fragment.listener = listener

        val bundle1 = Bundle()
        // Type carries the picker title and Value the unit label, not a number.
        bundle1.putString("Type", typeValue)
        bundle1.putString("Value", speedName)

        fragment.arguments = bundle1
        // The tag is the picker class name, so all three pickers share the same tag.
        fragmentTransaction.add(R.id.fl_wheel_selector_container, fragment, fragment.javaClass.toString())
        fragmentTransaction.commit()
    }

    fun showSpeedAdjustmentPicker() {
        val fragmentManager = parentFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val typeValue = getString(R.string.settings_menu_item_title_speed_adjustment)
        val listener: WheelPickerFragment.WheelPickerListener = object : WheelPickerFragment.WheelPickerListener {
            override fun onPickerOpened(picker: WheelPickerFragment) {
            }

            override fun onValuePreview(value: Float) {
                settingsProvider.speedAdjustmentValue = value.toInt()
                // Each preview step is also persisted under SPEED_ADJUSTMENT_VALUE, asynchronously
                // through apply.
                settingsProvider.prefs.edit().putInt("SPEED_ADJUSTMENT_VALUE", settingsProvider.speedAdjustmentValue).apply()
                // The HUD gets the factor (100 + value) / 100 from the raw float: 5 sends 1.05 and
                // -10 sends 0.9, while the stored percentage is truncated.
                deviceCommunicationProxy.sendSpeedCorrection((100 + value) / 100f)
            }

            override fun onPickerClosed() {
                deviceSettingListView.adapter?.notifyDataSetChanged()
            }
        }
        val fragment = WheelPickerFragment()


        fragment.listener = listener
        val bundle1 = Bundle()
        bundle1.putString("Type", typeValue)
        bundle1.putString("Value", "%")

        fragment.arguments = bundle1

        fragmentTransaction.add(R.id.fl_wheel_selector_container, fragment, fragment.javaClass.toString())
        fragmentTransaction.commit()
    }

    /**
     * The presenter forwards showMap here, so it opens the speed adjustment picker rather than a
     * map.
     */
    override fun showMap() {
        showSpeedAdjustmentPicker()
    }

    override fun showSpeedLimitPicker() {
        showSpeedLimitValuePicker()
    }

    fun showToleranceValuePicker() {
        val speedName = if (settingsProvider.speedUnitType == 0) getString(R.string.common_units_speed_kmh).lowercase(
            Locale.getDefault()) else getString(R.string.common_units_speed_mph).lowercase(Locale.getDefault())

        val fragmentManager = parentFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        val listener: WheelPickerFragment.WheelPickerListener = object : WheelPickerFragment.WheelPickerListener {
            override fun onPickerOpened(picker: WheelPickerFragment) {
            }

            // Stores and persists the truncated tolerance, then sends it through applySpeedLimit
            // with the TRAVEL flag.
            override fun onValuePreview(value: Float) {
                settingsProvider.speedToleranceValue = value.toInt()
                settingsProvider.prefs.edit().putInt("SPEED_TOLERANCE_VALUE", settingsProvider.speedToleranceValue).apply()
                settingsProvider.speedAlertsValue
                deviceCommunicationProxy.applySpeedLimit(settingsProvider.speedToleranceValue, MapContainerView.lastNavigationState == NavigationState.TRAVEL)
            }

            override fun onPickerClosed() {
                deviceSettingListView.adapter?.notifyDataSetChanged()
            }
        }
        val typeValue = getString(R.string.settings_speed_alerts_tolerance)

        val fragment = WheelPickerFragment()
        fragment.listener = listener

        val bundle1 = Bundle()
        bundle1.putString("Type", typeValue)
        bundle1.putString("Value", speedName)

        fragment.arguments = bundle1

        fragmentTransaction.add(R.id.fl_wheel_selector_container, fragment, fragment.javaClass.toString())
        fragmentTransaction.commit()
    }

    override fun showTolerancePicker() {
        showToleranceValuePicker()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing views are skipped, but a found view that is not an HwTextView makes the cast
        // throw.
        view.findViewById<View>(R.id.hwtv_back_button_description)?.let {
            it as HwTextView
        }?.apply {
            text = view.resources.getString(R.string.common_button_done)
        }

        view.findViewById<View>(R.id.hwtv_navigation_page_header_label)?.let {
            it as HwTextView
        }?.apply {
            text = view.resources.getString(R.string.settings_menu_item_title_speed)
        }
    }

    override fun createAdapter(): ForwardingRecyclerAdapter {
        val presenter: SpeedSettingsPresenter = SpeedSettingsPresenter(
            activityContext, bleCommunicationManager, deviceCommunicationProxy,
            analytics, updateManager, settingsProvider, mapContentEngine
        )
        // Without this registration the presenter's callbacks would find no listener and no picker
        // would open.
        presenter.listener2 = this
        return presenter
    }
}
