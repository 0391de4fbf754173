/*
 * Routes each value observed from the navigation view model into the panel's views, choosing the
 * branch by the index it was built with. Indices 0 and 1 carry the from and to distances, and each
 * reads the other one's current value so that a change to either redraws the remaining distance.
 * Index 2 formats elapsed time using the unit setting. Any other index formats an
 * epoch-millisecond ETA as a clock time.
 */
package app.navigation

import androidx.lifecycle.Observer
import app.prefs.SettingsStore
import app.units.Quantity
import app.units.UnitFormatter
import com.renrovel.drive.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NavigationValueObserver(
    private val panel: NavigationFragment,
    private val index: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (index) {
            0 -> {
                // A null or non-Double value throws ClassCastException here, and the same holds
                // for the other casts below.
                val distance = value as Double
                // A null here becomes 0.0, which makes updateRemainingDistance return without
                // drawing.
                val to = panel.viewModel.toData.value ?: 0.0
                panel.updateRemainingDistance(distance, to)
            }
            1 -> {
                val from = panel.viewModel.fromData.value ?: 0.0
                val distance = value as Double
                panel.updateRemainingDistance(from, distance)
            }
            2 -> {
                val elapsed = value as Long
                val formatterType =
                    if (SettingsStore(panel.traveledTimeTextView.context).getSpeedUnitType() == 0) {
                        UnitFormatter.UnitType.UNIT_TYPE_METRIC
                    } else {
                        UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
                    }
                val elapsedText = Quantity.Duration(elapsed, panel.traveledTimeTextView.context)
                val text = UnitFormatter.DistanceFormatter(formatterType).format(elapsedText).value
                panel.traveledTimeTextView.text = text
            }
            else -> {
                val millis = value as Long
                val country = Locale.getDefault().country
                // The elvis fallback applies when the fragment has no context. For a US locale,
                // 14:05 prints as 02:05 PM.
                val pattern = if (country == "US") {
                    panel.context?.resources?.getString(R.string.time_format_pmam)
                } else {
                    panel.context?.resources?.getString(R.string.time_format_full)
                } ?: if (country == "US") {
                    "hh:mm a"
                } else {
                    "HH:mm"
                }
                panel.ETATextView.text = SimpleDateFormat(pattern, Locale.getDefault())
                    .format(Date(millis))
            }
        }
    }
}
