/*
 * Shows the summary of one finished trip. onResume reads distance, time, fuel, speeds, fuel cost
 * and an encoded route from the intent's args bundle. It draws the route on the map held by the
 * TripRouteFragment in this layout and fills the stat panels through the unit formatters,
 * following the speed-unit setting. The close button and a back callback both end the activity,
 * and the map listener callbacks are left empty.
 */
package com.renrovel.drive.core.tripHistory.tripRoute

import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.view.TouchDelegate
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import app.clicks.ClickDispatcher
import com.renrovel.drive.R
import app.units.format.ValueFormatters
import app.guides.listeners.BaseView
import app.map2.MapProvider
import model.Track
import routing.PolylineDecoder
import app.prefs.SettingsStore
import app.triproute.TripRouteActivityBase
import app.units.Quantity
import app.units.UnitFormatter

/**
 * The trip values below are filled from the args bundle in onResume and are read only there.
 */
open class TripRouteActivity : TripRouteActivityBase(), BaseView, MapProvider.MapEventListener2 {
    lateinit var closeButton: Button
    lateinit var polyline: String
    var distance: Float = 0F
    var time: Long = 0L
    var fuel: Float = 0F
    var avgSpeed: Float = 0F
    var maxSpeed: Float = 0F
    var fuelCost: Float = 0F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_history_details_with_map)
        // The zoom buttons and the navigation panel are hidden, so the screen only displays a
        // stored route.
        findViewById<Button>(R.id.button_zoom_in).visibility = View.GONE
        findViewById<Button>(R.id.button_zoom_out).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.navi_layout).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        val bundle = intent.getBundleExtra("FRAGMENT_DATA_KEY_ARGS")
        // Without the args bundle the trip fields keep their earlier values (zero on the first
        // resume) and the map is not touched, but the panels are still filled.
        bundle?.let {
            // A missing geometry entry gives an empty string.
            polyline = bundle.getString("FRAGMENT_DATA_KEY_GEOMETRY", "")
            distance = bundle.getFloat("FRAGMENT_DATA_KEY_DISTANCE")
            time = bundle.getLong("FRAGMENT_DATA_KEY_TIME")
            fuel = bundle.getFloat("FRAGMENT_DATA_KEY_FUEL")
            avgSpeed = bundle.getFloat("FRAGMENT_DATA_KEY_AVR_SPEED")
            maxSpeed = bundle.getFloat("FRAGMENT_DATA_KEY_MAX_SPEED")
            fuelCost = bundle.getFloat("FRAGMENT_DATA_KEY_FUEL_COST")
            val frag = supportFragmentManager.findFragmentById(R.id.mapContainerPolylineFragment)
            if (frag != null) {
                // The cast throws ClassCastException if a fragment of another type sits in that
                // container.
                val fragContainer = frag as TripRouteFragment
                PolylineDecoder.decode(polyline, 6)
                // The encoded route string goes to the map as the Track's tag, with null as the
                // second argument.
                fragContainer.mapContainer.showPromoMarker(Track().apply {
                    tag = polyline
                    name = "HwNavigationProvidedRouteSourceDB "
                }, null)
                fragContainer.mapContainer.hideSpeedWarning()

            }
        }
        // This is re-enabled on every resume because handling back disables it.
        backCallback.isEnabled = true
        closeButton = findViewById(R.id.b_close_fragment)
        closeButton.setOnClickListener(ClickDispatcher(this))
        val root = closeButton.parent as View
        val rect = Rect()
        // getHitRect gives the button's bounds in parent coordinates, which is the frame
        // TouchDelegate expects when it is installed on root.
        // Forward touches in the button's hit area from the parent to the close button
        root.post {
            closeButton.getHitRect(rect)
            root.touchDelegate = TouchDelegate(rect, closeButton)
        }
        val unitSetting = SettingsStore(this).speedUnitType
        // A setting of 0 selects metric, and any other value selects imperial.
        val unitType = if (unitSetting == 0) UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
        val distanceText = Quantity.DistanceText(distance.toDouble(), this)
        val distanceFormatted = UnitFormatter.DistanceFormatter(unitType).format2(distanceText).value
        val tvDistance: TextView? = findViewById(R.id.value_panel_distance)
        tvDistance?.apply {
            text = distanceFormatted
        }
        val durationText = Quantity.Duration(time, this)
        val timeFormatted = UnitFormatter.DistanceFormatter(unitType).format2(durationText).value
        val tvTime: TextView? = findViewById(R.id.value_panel_traveltime)
        tvTime?.apply {
            text = timeFormatted
        }
        val tvAvrspeed: TextView? = findViewById(R.id.value_panel_avgspeed)
        tvAvrspeed?.apply {
            // The speed is scaled by 3.6, the metres-per-second to kilometres-per-hour factor,
            // before formatting, so a stored 10 becomes 36.
            val speedText = Quantity.Speed(avgSpeed * 3.6F, this@TripRouteActivity)
            val speedTextFormatterd = UnitFormatter.DistanceFormatter(unitType).format2(speedText)
            val avrSpeed = speedTextFormatterd.value
            text = avrSpeed
        }
        val tvMaxSpeed: TextView? = findViewById(R.id.value_panel_maxspeed)
        tvMaxSpeed?.apply {
            val maxSpeedText = Quantity.Speed(maxSpeed  * 3.6F, this@TripRouteActivity)
            val maxSpeedTextFormatterd = UnitFormatter.DistanceFormatter(unitType).format2(maxSpeedText)
            val maxSpeed = maxSpeedTextFormatterd.value
            text = maxSpeed
        }
        val tvFuelCostLable: ImageView? = findViewById(R.id.label_panel_fuel_cost)
        tvFuelCostLable?.apply {
            setImageResource(R.drawable.ic_wallet)
        }
        val fuelVal = ValueFormatters.fuelFormatter(fuel, this)
        val fuelCostVal = ValueFormatters.twoDecimalFormatter(fuelCost, this)
        val tvFuel: TextView? = findViewById(R.id.value_panel_fuel)
        tvFuel?.apply {
            // The number and the measurement are joined without a space and commas become dots, so
            // a formatted 5,4 displays as 5.4.
            val replace = "${fuelVal.value + fuelVal.measurement}".replace(",",".")
            text = replace
        }
        val tvFuelCost: TextView? = findViewById(R.id.value_panel_fuel_cost)
        tvFuelCost?.apply {
            // This shows the cost rounded to a whole number (12.5 gives 13, 12.4 gives 12),
            // followed by the formatter's measurement.
            val replace = "${Math.round(fuelCost)} ${fuelCostVal.measurement}".replace(",",".")
            text = replace
        }
        backCallback.remove()
        onBackPressedDispatcher.addCallback(backCallback)
    }

    /**
     * The callback starts enabled. On back it disables itself so it stops intercepting, then
     * finishes the activity.
     */
    @JvmField val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            finish()
        }
    }

    /**
     * The listener callbacks do nothing on this screen.
     */
    override fun onLocation(location: Location?) {

    }

    override fun onRouteEvent(location: Location?, eventType: Int, payload: Any?) {

    }

    override fun onMapDragged(isDragged: Boolean) {

    }

    override fun onMapLoaded() {

    }



}
