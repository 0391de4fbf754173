/*
 * Shows a picker for one numeric setting, on one wheel or on two wheels for a whole and a
 * fractional part. The "Type" argument is compared with localized resource strings to choose the
 * slider model behind the presenter, the text margins and the settings field that onValueChanged
 * writes. onCreateView finds the views, onViewCreated builds the model and presenter, and onResume
 * asks the presenter to refresh, which calls back into showSinglePicker or showDualPicker. Wheel
 * selections go to the model's onItemChanged and are previewed to the listener. Save keeps the
 * value, Close or a background tap restores the starting one, and closing waits for the wheels to
 * stop.
 */
package ui

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.commit
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton
import com.renrovel.drive.views.override.HwTextView
import com.renrovel.drive.views.override.ReadOnlyWheelPicker
import javax.inject.Inject
import app.prefs.SettingsStore
import app.slider.LiveSlider
import app.slider.PresetSlider
import app.slider.ReadingSlider
import app.slider.SliderBase
import wheel.WheelPickerBase

class WheelPickerFragment : HiltFragment(), WheelPickerView, WheelPickerBase.OnItemSelectedListener, SliderBase.ValueListener{

    /**
     * Callbacks for the host: opened once the presenter is attached, a preview on every wheel
     * selection and on a cancel, and closed just before the fragment is removed.
     */
    interface WheelPickerListener {
        fun onPickerOpened(fragment: WheelPickerFragment)
        fun onValuePreview(value: Float)
        fun onPickerClosed()
    }

    lateinit var leftPicker: ReadOnlyWheelPicker
    @JvmField var listener: WheelPickerListener? = null

    @Inject
    lateinit var settingsProvider: SettingsStore

    /**
     * Views found by id through findCachedView; cleared in onDestroyView so views of a destroyed
     * hierarchy are never handed out.
     */
    private val viewCache = mutableMapOf<Int, View>()
    lateinit var picker: ReadOnlyWheelPicker
    lateinit var divider: HwTextView
    private lateinit var pickerPresenter: WheelPickerPresenter
    var pickerLayoutParams: ConstraintLayout.LayoutParams? = null
    /**
     * Stays "None" when no arguments are given and becomes empty when "Type" is missing; either
     * way no branch matches, so the fallback preset model is used and onValueChanged writes
     * nothing.
     */
    var pickerType: String = "None"
    /**
     * Shared by all wheel listeners; false while the wheel that last reported a scroll state
     * reported it moving, which makes dismissFragment do nothing.
     */
    private var wheelIdle = true
    /**
     * Starting value taken from the model in onViewCreated and cut to an Int.
     */
    var defaultValue = 0;
    private var restoreValue = 0f
    @JvmField var initialValue = 0
    @JvmField var selectedValue = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =  inflater.inflate(R.layout.hw_fragment_wheel_picker, container, false)
        tvUnitsDescription = view.findViewById(R.id.hwtv_units_desctription)
            // Arguments are read here, before onViewCreated compares pickerType, so the model
            // choice and margins see them.
            if (this.arguments != null) {
                pickerType = requireArguments().getString("Type") ?: ""
                tvUnitsDescription.text = requireArguments().getString("Value") ?: ""
            }
        divider = view.findViewById(R.id.devider)
        picker = view.findViewById<ReadOnlyWheelPicker>(R.id.wheel_picker)
        // The fragment handles selections at first; showSinglePicker and showDualPicker later
        // replace these listeners with ones that also send a preview.
        picker.setOnItemSelectedListener(this)
        leftPicker = view.findViewById<ReadOnlyWheelPicker>(R.id.wheel_picker_dig)
        leftPicker.setOnItemSelectedListener(this)
        leftPicker.setItemAlign(2)

        // Fails fast if the picker is not placed in a ConstraintLayout.
        picker.layoutParams as ConstraintLayout.LayoutParams
        // Params centered in the picker container, reused when the single picker is shown.
        pickerLayoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = R.id.cl_wheel_picker
            bottomToBottom = R.id.cl_wheel_picker
            startToStart = R.id.cl_wheel_picker
            endToEnd = R.id.cl_wheel_picker
        }
        return view
    }

    lateinit var tvUnitsDescription:TextView

    /**
     * Found through the cache; the cast throws if the fragment has no view or the id is absent.
     */
    fun showDescription(value: String){
        (findCachedView(R.id.hwtv_wheel_picker_description) as HwTextView).visibility = View.VISIBLE
        (findCachedView(R.id.hwtv_wheel_picker_description) as HwTextView).text = value
    }

    /**
     * Detaches the fragment so a later refresh finds no view, and unregisters the back handler
     * that onResume added.
     */
    override fun onDestroy() {
        super.onDestroy()
        pickerPresenter.detachView()
        backPressCallback.isEnabled = false
        backPressCallback.remove()
    }


    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)

        val viewModel: WheelPickerPresenter.WheelPickerContract
        // Each type string maps to a model; the four preset types differ only in the integer
        // passed after the fragment, and unknown types fall back to the same preset as the speed
        // picker cell.
        if(pickerType == resources.getString(R.string.settings_speed_picker_cell)){

                viewModel =  PresetSlider(
                    settingsProvider,
                    this,
                    2)

        }else if(pickerType ==resources.getString(R.string.settings_speed_alerts_tolerance)){
            viewModel =  PresetSlider(
                settingsProvider,
                this,
                3)
        }else if (pickerType ==resources.getString(R.string.settings_menu_item_title_speed_adjustment)){
            viewModel =  PresetSlider(
                settingsProvider,
                this,
                1)
        }else if(pickerType ==resources.getString(R.string.settings_notifications_picker_title)){
            viewModel =  PresetSlider(
                settingsProvider,
                this,
                0)
        }else if(pickerType ==resources.getString(R.string.settings_fuel_cost_picker_title)){
            viewModel =  ReadingSlider(
                settingsProvider,
                this)
        }else if(pickerType ==resources.getString(R.string.settings_fuel_economy_picker_title)){
            viewModel =  LiveSlider(
                settingsProvider,
                this)
        }else{
            viewModel =  PresetSlider(
                settingsProvider,
                this,
                2)
        }


        // Both start from the model's value cut to an Int, e.g. 12.7 gives 12.
        defaultValue = viewModel.getSelectedValue().toInt()
        initialValue = viewModel.getSelectedValue().toInt()
        restoreValue = viewModel.getSelectedValue()

        // Converts dp to pixels with the system density, so 12 dp is a 24 px left margin at
        // density 2.0. The four preset types get no bottom margin; every other type gets 48 dp,
        // which is 96 px at that density.
        if(pickerType ==resources.getString(R.string.settings_speed_picker_cell))
            applyMargins(tvUnitsDescription,(12 * Resources.getSystem().displayMetrics.density).toInt(),0,0,(0 * Resources.getSystem().displayMetrics.density).toInt())

        else if(pickerType ==resources.getString(R.string.settings_speed_alerts_tolerance))
            applyMargins(tvUnitsDescription,(12 * Resources.getSystem().displayMetrics.density).toInt(),0,0,(0 * Resources.getSystem().displayMetrics.density).toInt())

        else if(pickerType ==resources.getString(R.string.settings_menu_item_title_speed_adjustment))
            applyMargins(tvUnitsDescription,(12 * Resources.getSystem().displayMetrics.density).toInt(),0,0,(0 * Resources.getSystem().displayMetrics.density).toInt())

        else if(pickerType ==resources.getString(R.string.settings_notifications_picker_title))
            applyMargins(tvUnitsDescription,(12 * Resources.getSystem().displayMetrics.density).toInt(),0,0,0)

        else
            applyMargins(tvUnitsDescription,(12 * Resources.getSystem().displayMetrics.density).toInt(),0,0,(48 * Resources.getSystem().displayMetrics.density).toInt())

        // Header.
        itemView.run {
            findViewById<ConstraintLayout>(R.id.layout_wheel_picker_page_header).visibility = View.VISIBLE
            findViewById<TextView>(R.id.hwtv_wp_description).text = pickerType
            // Save only dismisses, keeping whatever value the wheels have already passed to the
            // model.
            findViewById<HwButton>(R.id.btn_wp_save).setOnClickListener {
                dismissFragment()
            }
            // Close and a background tap restore the starting value in the model and preview it before
            // dismissing; the restore and preview still happen when the dismiss is skipped because
            // a wheel is moving.
            findViewById<HwButton>(R.id.btn_wp_close).setOnClickListener {
                pickerPresenter.contract.setSelectedValue(restoreValue)
                listener?.onValuePreview(restoreValue)
                dismissFragment()
            }
            findViewById<ConstraintLayout>(R.id.transparent_background).setOnClickListener{
                pickerPresenter.contract.setSelectedValue(restoreValue)
                listener?.onValuePreview(restoreValue)
                dismissFragment()
            }
        }

        // Created last, once the model exists; onResume calls refresh on it and relies on this
        // lifecycle order, since pickerPresenter is lateinit.
        pickerPresenter = WheelPickerPresenter(viewModel)
        pickerPresenter.attachView(this)
        listener?.onPickerOpened(this)
    }

    /**
     * Starts enabled; onResume enables it and registers it with the activity dispatcher, and
     * onDestroy disables and removes it. Back acts like Save and keeps the current value.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismissFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        pickerPresenter.refresh()
        backPressCallback.isEnabled = true
        backPressCallback.remove()
        requireActivity().onBackPressedDispatcher.addCallback(backPressCallback)
    }

    override fun onPickerItemSelected(view: WheelPickerBase?, data: Any?, position: Int) {
        // The data is cast to Int, so wheel items must be Ints; the flag is true only when the
        // event comes from leftPicker.
        pickerPresenter.contract.onItemChanged(data as Int, leftPicker == view)
    }

    override fun showSinglePicker(items: ArrayList<Int>, selectedValue: Int) {
        divider.visibility = View.GONE
        picker.visibility = View.VISIBLE
        picker.layoutParams = pickerLayoutParams
        picker.setItemAlign(2)

        // Position of the last item equal to selectedValue, or 0 when none matches: items 10, 20,
        // 30 with 20 selected give 1.
        var selectedIndex = 0
        items.forEachIndexed { index, data ->
            if (data == selectedValue) {
                selectedIndex = index
            }
        }
        picker.setData(items)
        picker.setSelectedItemPosition(selectedIndex, false)
        // Replaces the fragment as listener: it forwards to the model first and then previews the
        // chosen item itself.
        picker.setOnItemSelectedListener { view, data, position ->
            onPickerItemSelected(view, data, position)
            listener?.onValuePreview(items[position].toFloat())
        }
        picker.setOnWheelChangeListener(object: WheelPickerBase.OnWheelChangeListener{
            // State 0 means the wheel is idle; other states mean it is moving.
            override fun onWheelScrollStateChanged(state: Int) {
                // States other than 0, 1 and 2 leave wheelIdle as it was.
                when(state){
                    0 -> wheelIdle = true
                    1 -> wheelIdle = false
                    2 -> wheelIdle = false
                }
            }
            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelSelected(position: Int) {

            }
        })

    }

    override fun showDualPicker(leftItems: ArrayList<Int>, rightItems: ArrayList<Int>, selectedValue: Float) {
        leftPicker.visibility = View.VISIBLE
        divider.visibility = View.VISIBLE
        picker.visibility = View.VISIBLE
        divider.text = getString(R.string.sign_decimal_devider)
        // Splits the value's decimal text at the dot: 12.25 gives "12" and "25", so integerValue
        // is 12 and floatValue is 25.
        var tempStr = selectedValue.toString()
        tempStr = tempStr.substring(0, tempStr.indexOf("."))
        val integerValue = Integer.parseInt(tempStr)
        tempStr = selectedValue.toString()
        tempStr = tempStr.substring(tempStr.indexOf(".") + 1)
        val floatValue = Integer.parseInt(tempStr)
        var rightIndex = 0;
        var leftIndex = 0;

        // The position is the parsed number itself when it lies in 0..size, otherwise 0; item
        // values are not compared, so 12 selects position 12.
        for (index in 0..leftItems.size) {
            if (integerValue == index) {
                leftIndex = index
            }
        }
        for (index in 0..rightItems.size) {
            if (floatValue == index) {
                rightIndex = index
            }
        }
        // Each list is set before its position, so the position applies to the new data.
        picker.setData(rightItems)
        leftPicker.setData(leftItems)
        picker.setSelectedItemPosition(rightIndex, false)
        leftPicker.setSelectedItemPosition(leftIndex, false)
        // The preview reads back the model's value after onItemChanged, so the listener gets the
        // model's current value rather than this wheel's item.
        picker.setOnItemSelectedListener { view, data, position ->
            onPickerItemSelected(view, data, position)
            listener?.onValuePreview(pickerPresenter.contract.getSelectedValue())
        }
        picker.setOnWheelChangeListener(object: WheelPickerBase.OnWheelChangeListener{
            override fun onWheelScrollStateChanged(state: Int) {
                when(state){
                    0 ->  wheelIdle = true
                    1 -> wheelIdle = false
                    2 -> wheelIdle = false
                }
            }
            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelSelected(position: Int) {

            }
        })

        // Same flow for the left wheel; both wheels write to the one wheelIdle flag.
        leftPicker.setOnItemSelectedListener { view, data, position ->
            onPickerItemSelected(view, data, position)
            listener?.onValuePreview(pickerPresenter.contract.getSelectedValue())
        }
        leftPicker.setOnWheelChangeListener(object: WheelPickerBase.OnWheelChangeListener{
            override fun onWheelScrollStateChanged(state: Int) {
                when(state){
                    0 -> wheelIdle = true
                    1 -> wheelIdle = false
                    2 -> wheelIdle = false
                }
            }
            override fun onWheelScrolled(offset: Int) {

            }

            override fun onWheelSelected(position: Int) {

            }
        })

    }

    /**
     * Writes the slider value to the setting that matches pickerType, and types with no branch
     * write nothing.
     */
    override fun onValueChanged(value: Float, slider: SliderBase?) {

        if(pickerType ==resources.getString(R.string.settings_speed_picker_cell))
            settingsProvider.speedAlertsValue = value.toInt()

        else if(pickerType ==resources.getString(R.string.settings_speed_alerts_tolerance))
            settingsProvider.speedToleranceValue = value.toInt()

        else if(pickerType ==resources.getString(R.string.settings_menu_item_title_speed_adjustment)) {
            // Speed adjustment and notification time are also saved to preferences under their
            // keys right after the field is set; apply writes asynchronously.
            settingsProvider.speedAdjustmentValue = value.toInt()
            settingsProvider.preferences.edit().putInt("SPEED_ADJUSTMENT_VALUE", settingsProvider.speedAdjustmentValue).apply()
        }

        else if(pickerType ==resources.getString(R.string.settings_notifications_picker_title)) {
            settingsProvider.notificationTime = value.toInt()
            settingsProvider.preferences.edit().putInt("NOTIFICATION_TIME", settingsProvider.notificationTime).apply()
        }

        else if(pickerType ==resources.getString(R.string.settings_fuel_cost_picker_title))
            settingsProvider.setFuelCostValue( value)

        else if(pickerType ==resources.getString(R.string.settings_fuel_economy_picker_title))
            settingsProvider.fuelConsumptionValue = value
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view hierarchy is gone here; findCachedView fills the cache again once the view is
        // recreated.
        viewCache.clear()
    }

    /**
     * Ignored while a wheel is moving, so Save, Close, back and background taps do not close the
     * picker then. The listener hears onPickerClosed before the removal is committed.
     */
    fun dismissFragment(){
        if(wheelIdle){
            listener?.onPickerClosed()
            parentFragmentManager.commit {
                remove(this@WheelPickerFragment)
            }
        }
    }

    fun applyMargins(view: TextView, left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams: ViewGroup.MarginLayoutParams
        if (view.layoutParams != null) {
            // Existing params are changed in place and must be ConstraintLayout params or the cast
            // throws; when there are none, new wrap-content params carrying the margins are set.
            layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(left, top, right, bottom)
        }else{
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                setMargins(left, top, right, bottom) // Set margins in pixels
            }
            view.layoutParams = layoutParams
        }

    }

    /**
     * Returns null when the fragment has no view or the id is not found; misses are not cached, so
     * a later call looks again.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }




}
