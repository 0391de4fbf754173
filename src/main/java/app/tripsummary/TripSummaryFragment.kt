/*
 * Shows the end-of-trip summary panel: six result cells, each given an icon and a value text
 * formatted from the assigned TripState in the user's unit system. Formatted strings are cached in
 * fields, so a recreated view shows the last values before updateValues recomputes them. Tapping
 * the panel or its button reports finish through TripSummaryListener. tripData and listener are
 * set from outside. With no tripData, the cells keep whatever text is cached, which is empty at
 * first.
 */
package app.tripsummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.prefs.SettingsStore
import app.trip.TripState
import app.units.Quantity
import app.units.UnitFormatter
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import java.util.Locale

class TripSummaryFragment : Fragment(), TripSummaryView {

    interface TripSummaryListener {
        fun onFinishClicked()
    }

    /**
     * View references bound in onViewCreated; updateValues checks isInitialized before touching
     * the value views.
     */
    private lateinit var panelView: View
    private lateinit var valueDistance: HwTextView
    private lateinit var valueTime: HwTextView
    private lateinit var valueFuel: HwTextView
    private lateinit var valueAvrSpeed: HwTextView
    private lateinit var valueMaxSpeed: HwTextView
    private lateinit var valueFuelCost: HwTextView
    private lateinit var titleFuelCost: ImageView
    /**
     * Receives finish taps from both the panel background and the button.
     */
    var listener: TripSummaryListener? = null
    /**
     * updateValues does nothing while this is null.
     */
    var tripData: TripState? = null
    private val presenter = TripSummaryPresenter()
    /**
     * Last formatted texts. They outlive the view and start empty.
     */
    private var distanceText = ""
    private var timeText = ""
    private var fuelText = ""
    private var avgSpeedText = ""
    private var maxSpeedText = ""
    private var fuelCostText = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.hw_fragment_navigation_finish, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        panelView = view.findViewById<View>(R.id.hw_bg_panel_navigation_finish).also {
            it.setOnClickListener { listener?.onFinishClicked() }
        }
        view.findViewById<Button>(R.id.b_text_view).also {
            // Locale.ROOT keeps the upper-casing independent of the device locale, which matters
            // for letters such as the Turkish dotted i.
            it.text = view.findViewById<Button>(R.id.b_text_view).text.toString().uppercase(Locale.ROOT)
            it.setOnClickListener { listener?.onFinishClicked() }
        }

        // Each result cell reuses one layout, so every cell looks up the same child ids inside its
        // own wrapper. The cast throws if a wrapper is not a ConstraintLayout.
        val distanceViewWrapper =
            (view.findViewById<View>(R.id.navigation_result_cell_distance) as ConstraintLayout).also {
                it.findViewById<ImageView>(R.id.hwtv_result_cell_description)
                    .setImageResource(R.drawable.ic_distance)
            }
        valueDistance = distanceViewWrapper.findViewById(R.id.hwtv_result_cell_value)

        val timeViewWrapper =
            (view.findViewById<View>(R.id.navigation_result_cell_time) as ConstraintLayout).also {
                it.findViewById<ImageView>(R.id.hwtv_result_cell_description)
                    .setImageResource(R.drawable.ic_time)
            }
        valueTime = timeViewWrapper.findViewById(R.id.hwtv_result_cell_value)

        val fuelViewWrapper =
            (view.findViewById<View>(R.id.navigation_result_cell_fuel) as ConstraintLayout).also {
                it.findViewById<ImageView>(R.id.hwtv_result_cell_description)
                    .setImageResource(R.drawable.ic_fuel)
            }
        valueFuel = fuelViewWrapper.findViewById(R.id.hwtv_result_cell_value)

        val avgSpeedWrapper =
            (view.findViewById<View>(R.id.navigation_result_cell_avr_speed) as ConstraintLayout).also {
                it.findViewById<ImageView>(R.id.hwtv_result_cell_description)
                    .setImageResource(R.drawable.ic_avg)
            }
        valueAvrSpeed = avgSpeedWrapper.findViewById(R.id.hwtv_result_cell_value)

        val maxSpeedWrapper =
            (view.findViewById<View>(R.id.navigation_result_cell_max_speed) as ConstraintLayout).also {
                it.findViewById<ImageView>(R.id.hwtv_result_cell_description)
                    .setImageResource(R.drawable.ic_max)
            }
        valueMaxSpeed = maxSpeedWrapper.findViewById(R.id.hwtv_result_cell_value)

        val fuelCostWrapper =
            (view.findViewById<View>(R.id.navigation_result_cell_fuel_cost) as ConstraintLayout).also {
                titleFuelCost = it.findViewById<ImageView>(R.id.hwtv_result_cell_description)
                titleFuelCost.setImageResource(R.drawable.ic_wallet)
                // The wallet icon is drawn at 90% of its laid-out size.
                titleFuelCost.scaleX = 0.9f
                titleFuelCost.scaleY = 0.9f
            }
        valueFuelCost = fuelCostWrapper.findViewById(R.id.hwtv_result_cell_value)

        // Cached texts go in first, so a recreated view shows earlier values even if tripData has
        // since become null.
        valueDistance.text = distanceText
        valueTime.text = timeText
        valueFuel.text = fuelText
        valueAvrSpeed.text = avgSpeedText
        valueMaxSpeed.text = maxSpeedText
        valueFuelCost.text = fuelCostText

        presenter.view = this
        // Same effect as presenter.updateView(), and it runs after the views above are bound.
        presenter.view?.updateValues()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Builds each quantity with the view's context, formats it with a formatter for the chosen
     * unit system, and casts the result's value to String. The cast throws ClassCastException if
     * the value is anything else. Needs both tripData and an existing view; otherwise it returns
     * without changes.
     */
    override fun updateValues() {
        tripData?.let { trip ->
            view?.let { view ->
                val settingsStore = SettingsStore(view.context)
                // Only 0 selects metric; any other stored value selects imperial.
                val unitType = if (settingsStore.speedUnitType == 0) {
                    UnitFormatter.UnitType.UNIT_TYPE_METRIC
                } else {
                    UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
                }
                val distanceQ = Quantity.DistanceText(trip.distance.toDouble(), view.context)
                distanceText = UnitFormatter.DistanceFormatter(unitType).format(distanceQ).value

                val timeQ = Quantity.Duration(trip.travelTime, view.context)
                timeText = UnitFormatter.DistanceFormatter(unitType).format(timeQ).value

                val fuelQ = Quantity.FuelConsumption(trip.fuel, view.context)
                fuelText = UnitFormatter.DistanceFormatter(unitType).format(fuelQ).value

                // The speed is multiplied by 3.6 before formatting, so a stored 10 becomes 36.
                val avgSpeedQ = Quantity.Speed(trip.avgSpeed * 3.6f, view.context)
                avgSpeedText = UnitFormatter.DistanceFormatter(unitType).format(avgSpeedQ).value

                val maxSpeedQ = Quantity.Speed(trip.maxSpeed * 3.6f, view.context)
                maxSpeedText = UnitFormatter.DistanceFormatter(unitType).format(maxSpeedQ).value

                val costQ = Quantity.Volume(trip.fuelCost, view.context)
                fuelCostText = UnitFormatter.DistanceFormatter(unitType).format(costQ).value

                // The value views may not be bound yet
                if (::valueDistance.isInitialized) valueDistance.text = distanceText
                if (::valueTime.isInitialized) valueTime.text = timeText
                if (::valueFuel.isInitialized) valueFuel.text = fuelText
                if (::valueAvrSpeed.isInitialized) valueAvrSpeed.text = avgSpeedText
                if (::valueMaxSpeed.isInitialized) valueMaxSpeed.text = maxSpeedText
                if (::valueFuelCost.isInitialized) valueFuelCost.text = fuelCostText
            }
        }
    }
}
