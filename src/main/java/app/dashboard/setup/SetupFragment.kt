/*
 * Hosts a settings screen for one SetupModel. It inflates the model's own cell layout into the
 * root list, binds it through SetupCellBinder, and lets the user flip between the Auto and Manual
 * methods, saving that choice for fuel economy and fuel cost. Two child WheelPickerFragment
 * instances are built once in onCreate and share one container. They are swapped so that at most
 * one is added at a time, and their listeners write the picked speed tolerance or base speed alert
 * to SettingsStore. A SetupPresenter is created in onViewCreated and attached on every resume, and
 * refreshValue computes or fetches an automatic value that comes back through setAutoValue. model,
 * settingsProvider and mapContentEngine must be assigned before onCreate runs.
 */
package app.dashboard.setup

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import setup.SetupMethod.Auto
import setup.SetupMethod.Manual
import app.prefs.SettingsStore
import app.units.Quantity
import app.units.UnitFormatter
import com.renrovel.drive.R
import com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue.SetupModel
import com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue.SetupModel.DefaultSetup
import com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue.SetupModel.FuelCost
import com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue.SetupModel.FuelEconomy
import com.renrovel.drive.views.override.HwTextView
import map.MapContentEngine
import setup.SetupMethod
import setup.SetupPresenter
import ui.WheelPickerFragment

class SetupFragment : InjectableFragment(), SetupView {

    /**
     * The subtype (DefaultSetup, FuelEconomy or FuelCost) decides which preferences are written,
     * which input limits apply, which pickers can open and where the automatic value comes from.
     */
    lateinit var model: SetupModel
    lateinit var presenter: SetupPresenter
    lateinit var settingsProvider: SettingsStore
    lateinit var mapContentEngine: MapContentEngine
    var modelListener: ModelListener? = null
    /**
     * Built in onViewCreated. It holds the inflated cell view, the callback that displays values,
     * and the view groups that each method restyles.
     */
    lateinit var inputView: SetupCellBinder
    /**
     * Each is created once in onCreate and reused. The open actions check isAdded before adding,
     * so the same instance is never added twice.
     */
    lateinit var wheelPickerFragment: WheelPickerFragment
    lateinit var baseSpeedAlertWheelPickerFragment: WheelPickerFragment

    interface ModelListener {
        fun onModelSelected(model: SetupModel)
    }

    /**
     * Removes the base speed alert picker from the child fragment manager with the slide
     * animation. The open actions call it to clear the shared container before adding the other
     * picker.
     */
    fun showBaseSpeedAlertPicker() {
        val fragmentManager = getChildFragmentManager()
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
        transaction.remove(baseSpeedAlertWheelPickerFragment)
        transaction.commit()
    }

    /**
     * Removes the speed tolerance picker the same way. It closes that picker on a second tap and
     * makes room for the base speed alert picker.
     */
    fun showWheelPicker() {
        val fragmentManager = getChildFragmentManager()
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
        transaction.remove(wheelPickerFragment)
        transaction.commit()
    }

    /**
     * Implemented by the cell binder's callback. setValue changes what the cell shows.
     */
    interface ValueInput {

        val value: Float
        fun setValue(value: Float)
    }

    /**
     * Used only by DefaultSetup cells. Callers cast the callback to this type, so a callback that
     * does not implement it throws ClassCastException.
     */
    interface SliderValue: ValueInput {

        fun setSliderValue(value: Float)
        val sliderValue: Float
    }

    /**
     * Auto becomes Manual and the open-picker action is registered on the model again; Manual
     * becomes Auto. Any other SetupMethod subtype is left unchanged.
     */
    fun toggleMethod() {
        val method = model.method
        when (method) {
            is Auto -> {
                applyMethod(Manual())
                model.openWheelPicker = openWheelPickerListener
            }
            is Manual -> {
                applyMethod(Auto())
            }
            else -> {}
        }
    }

    /**
     * The one place where a method takes effect. It updates the label, stores the method on the
     * model, saves it for fuel models, restyles the inputs and shows parts of a DefaultSetup.
     * onViewCreated calls it for the starting state and toggleMethod calls it afterwards, so the
     * view and inputView must already exist.
     */
    private fun applyMethod(method: SetupMethod) {
        requireView().findViewById<HwTextView>(R.id.textSetupMethodValue).setText(getString(method.titleRes))

        model.method = method


        when(model) {
            is FuelEconomy -> {
                // Saved as a boolean where true means Manual. For example, switching a FuelEconomy
                // model to Auto stores false under FUEL_CONSUMPTION_METHOD.
                val fuelConsumptionMethod = model.method is Manual
                settingsProvider.fuelConsumptionMethod = fuelConsumptionMethod
                settingsProvider.prefs.edit()
                    .putBoolean("FUEL_CONSUMPTION_METHOD", settingsProvider.fuelConsumptionMethod)
                    .apply()
            }

            is FuelCost -> {
                // Same rule for fuel cost: Manual is stored as true under FUEL_COST_METHOD.
                val fuelCostMethod = model.method is Manual
                settingsProvider.fuelCostMethod = fuelCostMethod
                settingsProvider.prefs.edit()
                    .putBoolean("FUEL_COST_METHOD", settingsProvider.fuelCostMethod)
                    .apply()
            }
            else -> {}
        }

        // Clickable, enabled and alpha come from the method's style, so the method decides whether
        // the value can be edited.
        for (highlightedView in inputView.highlightedViews) {
            highlightedView.isClickable = method.style.clickable
            highlightedView.isEnabled = method.style.enabled
            highlightedView.alpha = method.style.alpha
        }

        // findViewById returns null when the cell layout has no etCostValue, and the safe calls
        // then skip these steps.
        inputView.view.findViewById<EditText>(R.id.etCostValue)?.setTextColor(Color.WHITE)

        if (model is FuelEconomy || model is FuelCost) {
            inputView.view.findViewById<EditText>(R.id.etCostValue)?.filters = arrayOf(
                InputFilter.LengthFilter(6)
            )

            inputView.view.findViewById<EditText>(R.id.etCostValue)
                ?.filters = arrayOf(InputFilter.LengthFilter(6), DecimalRangeFilter(0f, 999.9f))

            // Brings up a numeric keyboard that allows a sign and a decimal point.
            inputView.view.findViewById<EditText>(R.id.etCostValue)?.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        for (pickerView in inputView.pickerViews) {
            pickerView.visibility = method.style.visibility
        }

        // In Auto, the automatic value stored on the model is shown again at once. If autoValue is
        // null, setAutoValue returns without any change.
        if (method is Auto) {
            setAutoValue(model.autoValue)
            if (model is DefaultSetup) {
                inputView.view.findViewById<View>(R.id.view_separator).visibility = View.GONE
            }
        }

        // In Manual, a DefaultSetup shows its base speed alert row.
        if (method is Manual) {
            if (model is DefaultSetup) {
                val baseSpeedAlert = inputView.view.findViewById<LinearLayout>(R.id.layoutBaseSpeedAlert)
                baseSpeedAlert.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds both pickers before any view exists, so the picker actions and click listeners can
     * rely on them. Both pickers get the speed unit label as their Value argument.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Speed unit type 0 selects km/h; any other value selects mph.
        val unitType = if (settingsProvider.getSpeedUnitType() == 0) {
            getString(R.string.common_units_speed_kmh)
        } else {
            getString(R.string.common_units_speed_mph)
        }
        val speedTolerance = getString(R.string.settings_speed_alerts_tolerance)

        val listener: WheelPickerFragment.WheelPickerListener = object : WheelPickerFragment.WheelPickerListener {
            // Each preview shows the value in the cell and saves it as the speed tolerance,
            // truncated to Int. For example, 7.9 is stored as 7, both in the field and under
            // SPEED_TOLERANCE_VALUE.
            override fun onValuePreview(value: Float) {
                inputView.callback.setValue(value)

                settingsProvider.run {
                    speedToleranceValue = value.toInt()

                    prefs.edit()
                        .putInt("SPEED_TOLERANCE_VALUE", speedToleranceValue)
                        .apply()
                }
            }

            override fun onPickerOpened(picker: WheelPickerFragment) {

                picker.showDescription(getString(R.string.settings_speed_alerts_tolerance))
            }

            override fun onPickerClosed() {

            }
        }

        // The picker reads a description under the key Type and a unit label under the key Value.
        wheelPickerFragment = WheelPickerFragment().apply {
            this.listener = listener
            arguments = Bundle().apply {
                putString("Type", speedTolerance)
                putString("Value", unitType)
            }
        }

        //Base Speed Alert
        val baseSpeedAlert = getString(R.string.speed_warning)
        val listenerBaseSpeedAlert: WheelPickerFragment.WheelPickerListener = object : WheelPickerFragment.WheelPickerListener {
            // Previews move the slider instead of the main value and store the truncated number as
            // the speed alert value through SettingsStore.
            override fun onValuePreview(value: Float) {
                (inputView.callback as SliderValue).setSliderValue(value)

                settingsProvider.setSpeedAlertsValue(value.toInt())
            }

            override fun onPickerOpened(picker: WheelPickerFragment) {

                picker.showDescription(getString(R.string.speed_warning))
            }

            override fun onPickerClosed() {

            }
        }

        baseSpeedAlertWheelPickerFragment = WheelPickerFragment().apply {
            this.listener = listenerBaseSpeedAlert
            arguments = Bundle().apply {
                putString("Type", baseSpeedAlert)
                putString("Value", unitType)
            }
        }
    }

    /**
     * Opens or closes the speed tolerance picker. If it is added, it is removed. Otherwise the
     * base speed alert picker is removed first and, for DefaultSetup only, the tolerance picker is
     * added to the shared container. It acts in Manual for any model, and in Auto only for a
     * DefaultSetup.
     */
    private val openWheelPickerListener = object : DefaultSetup.PickerAction {
        override fun run() {
            if (model.method is Manual || (model is DefaultSetup && model.method is Auto)) {
                if (wheelPickerFragment.isAdded) {
                    // Picker already shown: remove it
                    showWheelPicker()
                } else {
                    showBaseSpeedAlertPicker()
                    //Add first picker
                    if (model is DefaultSetup) {
                        val fragmentManager = getChildFragmentManager()
                        val transaction = fragmentManager.beginTransaction()
                        transaction.setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
                        // Both pickers use the class name as their tag. The code tracks them
                        // through isAdded on the stored instances, not by tag.
                        transaction.add(R.id.fl_wheel_picker_container, wheelPickerFragment, WheelPickerFragment::class.java.toString())
                        transaction.commit()
                    }
                }
            }
        }
    }

    /**
     * Works like the first action but for the base speed alert picker, and only in Manual. If that
     * picker is added, a tap removes it. Otherwise the tolerance picker is removed and this one is
     * added, so the container holds at most one picker.
     */
    private val openSndWheelPickerListener = object : DefaultSetup.PickerAction {
        override fun run() {
            if (model.method is Manual) {
                if (baseSpeedAlertWheelPickerFragment.isAdded) {
                    showBaseSpeedAlertPicker()
                } else {
                    //Add a second picker
                    showWheelPicker()
                    if (model is DefaultSetup) {
                        val fragmentManager = getChildFragmentManager()
                        val transaction = fragmentManager.beginTransaction()
                        transaction.setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
                        transaction.add(R.id.fl_wheel_picker_container, baseSpeedAlertWheelPickerFragment, WheelPickerFragment::class.java.toString())
                        transaction.commit()
                    }
                }
            }
        }
    }


    /**
     * The cell content is not part of this layout; onViewCreated adds it to ll_setup_root.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.hw_fragment_setup, container, false)
    }

    /**
     * Clears the presenter's view reference, so later calls through presenter.view reach nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.view = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()

        val editText = view?.findViewById<EditText>(R.id.etCostValue)
        if (editText != null) {
            // Hides the soft keyboard when the cell has an etCostValue field, so the keyboard does
            // not stay open after the screen is left.
            val imm = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        }

    }

    /**
     * Attaches and refreshes on every resume, so returning to the screen recomputes the automatic
     * value.
     */
    override fun onResume() {
        super.onResume()
        presenter.attach(this)
        
        presenter.view?.refreshValue()
    }

    /**
     * Order matters here. The presenter and inputView are created before applyMethod and the
     * listeners that use them, and the model's starting value (plus the slider amount for a
     * DefaultSetup) is shown before the method styles are applied.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SetupPresenter(view.context, settingsProvider, mapContentEngine)

        val inflater = layoutInflater
        // The model picks the cell layout. It is inflated against the root for layout params but
        // added separately.
        val viewCellContent = inflater.inflate(model.layout, requireView().findViewById<LinearLayout>(R.id.ll_setup_root), false)
        inputView = SetupCellBinder(model, viewCellContent)

        requireView().findViewById<LinearLayout>(R.id.ll_setup_root).addView(inputView.view)

        // A tap on the root opens or closes the tolerance picker like openWheelPickerListener, but
        // in either method.
        requireView().findViewById<LinearLayout>(R.id.ll_setup_root).setOnClickListener {
            if (model.method is Auto || model.method is Manual) {
                if (wheelPickerFragment.isAdded) {
                    // Picker already shown: remove it
                    showWheelPicker()
                } else {
                    showBaseSpeedAlertPicker()

                    //Add first picker
                    if (model is DefaultSetup) {
                        val fragmentManager = getChildFragmentManager()
                        val transaction = fragmentManager.beginTransaction()
                        transaction.setCustomAnimations(R.anim.enter_from_bot, R.anim.exit_to_bot)
                        transaction.add(R.id.fl_wheel_picker_container, wheelPickerFragment, WheelPickerFragment::class.java.toString())
                        transaction.commit()
                    }
                }
            }
        }

        requireView().findViewById<HwTextView>(R.id.hwtv_navigation_page_header_label).text = resources.getText(model.title)

        requireView().findViewById<HwTextView>(R.id.hwtv_back_button_description).text = getString(R.string.common_button_done)

        val setupModel = model
        inputView.callback.setValue(setupModel.value)

        if (model is DefaultSetup) {
            val defaultSetup = model as DefaultSetup
            (inputView.callback as SliderValue).setSliderValue(defaultSetup.amount)
        }

        applyMethod(model.method!!)
        requireView().findViewById<HwTextView>(R.id.textSetupMethodName).text = getString(model.labelId)

        requireView().findViewById<ImageView>(R.id.bSetupMethod).setOnClickListener {
            toggleMethod()
        }
        requireView().findViewById<HwTextView>(R.id.textSetupMethodValue).setOnClickListener {
            toggleMethod()
        }
        requireView().findViewById<Button>(R.id.b_back_button).setOnClickListener {
            close()
        }

        // Lets the model's cell open the tolerance picker; a DefaultSetup also gets the action for
        // the base speed alert picker.
        model.openWheelPicker = openWheelPickerListener
        if (model is DefaultSetup) {
            (model as DefaultSetup).openSndWheelPicker = openSndWheelPickerListener
        }
    }

    /**
     * Back button: hands the edited value to the model listener and removes this screen (see
     * WheelPickerClickListener, kind 3).
     */
    fun close() {
        WheelPickerClickListener(this, 3).onClick(requireView())
    }

    override fun clearViews() {

    }

    /**
     * Stores a new automatic value on the model. It is shown only when the method is Auto and
     * inputView is bound; a call before onViewCreated just updates the model, and a null value is
     * ignored.
     */
    override fun setAutoValue(autoValue: Float?) {
        val method = model.method

        if (autoValue == null) {
            return
        }

        model.autoValue = autoValue

        val unitType = if (settingsProvider.getSpeedUnitType() == 0) {
            UnitFormatter.UnitType.UNIT_TYPE_METRIC
        } else {
            UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
        }

        // Fuel values are converted to the chosen unit system through UnitFormatter; all other
        // models show the raw value.
        var displayValue: Float = when(model) {
            is FuelCost -> {
                val fuelCost = UnitFormatter.SpeedFormatter(unitType)
                    .format(Quantity.Volume(autoValue, requireContext())).value as Float
                fuelCost
            }

            is FuelEconomy -> {
                UnitFormatter.SpeedFormatter(unitType)
                    .format(Quantity.Empty(autoValue, requireContext())).value as Float
            }

            else -> {
                autoValue
            }
        }

        when(method) {
            is Auto -> {
                if (::inputView.isInitialized) {
                    when(model) {
                        is FuelCost -> {
                            // For FuelCost the passed value is not shown. A fresh cost is fetched
                            // for the last known location, or for a Location with provider "inner"
                            // when none exists, and the callback reformats
                            // settingsProvider.fuelCostValue before showing it.
                            settingsProvider.fetchFuelCost(
                                mapContentEngine.mapController.lastLocation ?: Location("inner"),
                                {
                                    // Reformat the fetched fuel cost once it arrives
                                    displayValue = UnitFormatter.SpeedFormatter(unitType)
                                        .format(Quantity.Volume(settingsProvider.fuelCostValue, requireContext())).value as Float
                                    inputView.callback.setValue(displayValue)
                                }
                            )
                        }
                        else -> inputView.callback.setValue(displayValue)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * FuelEconomy estimates the value at once from the engine type and car name and sends it back
     * through presenter.view to setAutoValue. FuelCost starts a fetch whose result goes to
     * FuelCostCallback. Other models do nothing.
     */
    override fun refreshValue() {
        when(model) {
            is FuelEconomy -> {
                val carName = presenter.settings.carName

                val value = Auto.estimate(presenter.settings.engineTypeName, carName, presenter.context)

                presenter.view?.setAutoValue(value)
            }

            is FuelCost -> {
                if (mapContentEngine.mapController.lastLocation == null) {
                    Location("inner").apply {
                        latitude = 0.0
                        longitude = 0.0
                    }
                }
                // Without a known location, the fetch uses a Location at latitude 0.0 and
                // longitude 0.0.
                val location = presenter.mapContentEngine.mapController.lastLocation ?: Location("inner").apply {
                    latitude = 0.0
                    longitude = 0.0
                }

                presenter.settings.fetchFuelCost(location, FuelCostCallback(presenter))
            }

            else -> {}
        }
    }
}
