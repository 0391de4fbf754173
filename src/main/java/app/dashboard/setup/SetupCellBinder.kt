/*
 * Binds one setup cell's views to a SetupModel by choosing, at construction, one input adapter for
 * the model's subtype. The fuel cost and fuel economy adapters read and write a numeric text
 * field, and the default-setup adapter drives two speed-alert texts and their picker buttons. Each
 * setter also records views in highlightedViews and pickerViews, which start empty and fill only
 * once setters run, so code reading these lists must call the setters first. Every view is looked
 * up under the view passed in, so that view must be the inflated cell holding all the ids used
 * here.
 */
package app.dashboard.setup

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.dashboard.setup.SetupFragment.ValueInput
import com.renrovel.drive.R
import com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue.SetupModel
import com.renrovel.drive.views.override.HwTextView
import com.renrovel.drive.views.override.SpeedAlertsText
import java.util.Locale

class SetupCellBinder(model: SetupModel, val view: View) {

    /**
     * Holds views the setters touch; the contains check before each add keeps a view from being
     * listed twice when setters are called repeatedly.
     */
    val highlightedViews = ArrayList<View>()
    /**
     * Only the DefaultSetup adapter adds to this list, so it stays empty for the fuel cost and
     * fuel economy models.
     */
    val pickerViews = ArrayList<View>()

    /**
     * The when is used as a value and has no else branch, so SetupModel's subtypes must all be
     * covered here, and a new subtype needs its own branch.
     */
    @JvmField val callback: ValueInput = when(model) {

        is SetupModel.FuelCost -> object : ValueInput {

            override fun setValue(value: Float) {
                // Formats to one decimal with ASCII digits and a point, so getValue's toFloat can
                // parse the text; for example, 2.5 is written as "2.5".
                view.findViewById<EditText>(R.id.etCostValue).setText("%.01f".format(Locale.US, value).replace(",",".",false))
                view.findViewById<HwTextView>(R.id.textCostCurrency).text = model.currency
                view.findViewById<HwTextView>(R.id.textCostUnit).text = model.units
                if(!highlightedViews.contains(view.findViewById<EditText>(R.id.etCostValue))) {
                    highlightedViews.add(view.findViewById<EditText>(R.id.etCostValue))
                }
                if(!highlightedViews.contains(view.findViewById<HwTextView>(R.id.textCostCurrency))) {
                    highlightedViews.add(view.findViewById<HwTextView>(R.id.textCostCurrency))
                }
            }

            override val value: Float get() {
                // Empty text and unparsable text both give 0f, so a caller cannot tell a typed
                // zero from no input.
                return  if (view.findViewById<EditText>(R.id.etCostValue).text.isEmpty()) 0f else try {
                    view.findViewById<EditText>(R.id.etCostValue).text.toString().toFloat()
                } catch (e: Exception) {
                    0f
                }
            }
        }

        is SetupModel.DefaultSetup -> object : SetupFragment.SliderValue {

            // Sets the base speed alert and wires its text and picker button to click listeners
            // with codes 2 and 3, while setValue uses codes 0 and 1 for the main value.
            override fun setSliderValue(min: Float) {
                val gv = view.findViewById<SpeedAlertsText>(R.id.textSpeedBaseValue)
                gv.setOnClickListener(SetupModelClickListener(model, 2))
                val bv = view.findViewById<ImageView>(R.id.bSpeedBasePicker)
                bv.setOnClickListener(SetupModelClickListener(model, 3))
                view.findViewById<SpeedAlertsText>(R.id.textSpeedBaseValue).showSpeedAlert(min.toString(), null, null)
                // Replaces the text that showSpeedAlert set with the whole-number part plus the
                // units; toInt truncates, so 59.9 shows as "59" followed by a space and the units.
                view.findViewById<TextView>(R.id.textSpeedBaseValue).text = min.toInt().toString() + " ${model.units}"
                if(!highlightedViews.contains(view.findViewById<ImageView>(R.id.bSpeedBasePicker))) {
                    highlightedViews.add(view.findViewById<ImageView>(R.id.bSpeedBasePicker))
                }
                if(!highlightedViews.contains(view.findViewById<HwTextView>(R.id.textSpeedTolerance))) {
                    highlightedViews.add(view.findViewById<HwTextView>(R.id.textSpeedTolerance))
                }
                if(!pickerViews.contains(view.findViewById<ImageView>(R.id.bSpeedBasePicker))) {
                    pickerViews.add(view.findViewById<ImageView>(R.id.bSpeedBasePicker))
                }
                if(!pickerViews.contains(view.findViewById<View>(R.id.view_separator2))) {
                    pickerViews.add(view.findViewById<View>(R.id.view_separator2))
                }
            }

            // Follows the same pattern as setSliderValue for the main value, but leaves the text
            // exactly as showSpeedAlert set it.
            override fun setValue(max: Float) {
                var gv = view.findViewById<SpeedAlertsText>(R.id.textSpeedValue)
                gv.setOnClickListener(SetupModelClickListener(model, 0))
                var bv = view.findViewById<ImageView>(R.id.bSpeedPicker)
                bv.setOnClickListener(SetupModelClickListener(model, 1))
                view.findViewById<SpeedAlertsText>(R.id.textSpeedValue).showSpeedAlert(max.toString(), null, null)
                if(!highlightedViews.contains(view.findViewById<ImageView>(R.id.bSpeedPicker))) {
                    highlightedViews.add(view.findViewById<ImageView>(R.id.bSpeedPicker))
                }
                if(!highlightedViews.contains(view.findViewById<SpeedAlertsText>(R.id.textSpeedValue))) {
                    highlightedViews.add(view.findViewById<SpeedAlertsText>(R.id.textSpeedValue))
                }
                if(!pickerViews.contains(view.findViewById<ImageView>(R.id.bSpeedPicker))) {
                    pickerViews.add(view.findViewById<ImageView>(R.id.bSpeedPicker))
                }
            }

            override val value: Float get() {
                return  view.findViewById<SpeedAlertsText>(R.id.textSpeedValue).value
            }

            // Reads the SpeedAlertsText value property rather than parsing its text, so the units
            // suffix written in setSliderValue does not affect the result.
            override val sliderValue: Float get() {
                return  view.findViewById<SpeedAlertsText>(R.id.textSpeedBaseValue).value
            }
        }

        is SetupModel.FuelEconomy -> object : ValueInput
        {
            // Reuses the fuel cost layout ids: the unit text shows the consumption type, and the
            // currency text is not changed but is still added to highlightedViews.
            override fun setValue(value: Float) {
                view.findViewById<EditText>(R.id.etCostValue).setText("%.01f".format(Locale.US, value).replace(",",".",false))
                view.findViewById<HwTextView>(R.id.textCostUnit).text = model.consumptionType
                if(!highlightedViews.contains(view.findViewById<EditText>(R.id.etCostValue))) {
                    highlightedViews.add(view.findViewById<EditText>(R.id.etCostValue))
                }
                if(!highlightedViews.contains(view.findViewById<HwTextView>(R.id.textCostCurrency))) {
                    highlightedViews.add(view.findViewById<HwTextView>(R.id.textCostCurrency))
                }

            }

            override val value: Float get() {
                return   if (view.findViewById<EditText>(R.id.etCostValue).text.isEmpty()) 0f else try {
                    view.findViewById<EditText>(R.id.etCostValue).text.toString().toFloat()
                } catch (e: Exception) {
                    0f
                }
            }
        }
    }
}
