/*
 * Binds Track routes into cards that show a formatted distance and duration, with a background
 * that marks the selected row. onBindViewHolder reads each Track and formats its values with
 * UnitFormatter, using the unit type from SettingsStore. It also sets a click listener built from
 * this adapter, the holder and the position. Selection changes are reported through
 * onIndexSelected, which does nothing until it is replaced.
 */
package app.routes

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.notify.settings.ActionClickListener
import app.prefs.SettingsStore
import app.units.Quantity
import app.units.UnitFormatter
import com.renrovel.drive.R
import model.Track
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class AlternativeRoutesAdapter(val context: Context, private val routes: List<Track>) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Only the row at this position gets the enabled background, and every other bound row gets
     * the disabled one.
     */
    var selectedIndex: Int = 0
    var onIndexSelected: (Int) -> Unit = NoOpSelectionListener

    /**
     * This is the default callback, so onIndexSelected is never null and calling it before a
     * listener is set does nothing.
     */
    object NoOpSelectionListener : Function1<Int,Unit> {
        override fun invoke(p1: Int) {}
    }

    override fun getItemCount(): Int {
        return routes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as RouteViewHolder
        vh.itemView.setOnClickListener(ActionClickListener(this, vh, position))
        if (position == selectedIndex) {
            vh.frameBackground.setBackgroundResource(R.drawable.bg_rounded_car_selector)
        } else {
            vh.frameBackground.setBackgroundResource(R.drawable.bg_rounded_car_selector_disable)
        }
        val route = routes[position]
        // The Track's longitude is read as distance in meters and its latitude as duration in
        // seconds, which toLong truncates, e.g. 125.9 becomes 125.
        val distanceMeters : Double = route.longitude
        val durationSeconds : Long = route.latitude.toLong()
        val distanceText : String
        val durationText : String
        val timeOfDest : String
        // unit type 0 is metric, anything else imperial
        val unitType = if (SettingsStore(vh.itemView.context).getSpeedUnitType() == 0) UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
        // Both values go through DistanceFormatter.format2, and the as String cast throws
        // ClassCastException if the returned value is anything else.
        distanceText = UnitFormatter.DistanceFormatter(unitType).format2(Quantity.DistanceText(distanceMeters, vh.itemView.context)).value
        durationText = UnitFormatter.DistanceFormatter(unitType).format2(Quantity.Duration(durationSeconds * 1000, vh.itemView.context)).value  // translate to milliseconds
        // Format time of arrival
        val now = Date()
        val afterMilliseconds = Date(now.time + durationSeconds * 1000)
        val locale = Locale.getDefault().country
        val pattern = if(locale == "US") vh.itemView.context?.resources?.getString(R.string.time_format_pmam) else vh.itemView.context?.resources?.getString(R.string.time_format_full)
        timeOfDest = SimpleDateFormat(pattern).format(afterMilliseconds)
        vh.firstValueView.text = distanceText
        vh.secondValueView.text = durationText
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.vh_geocoding_detailed_cell_mini, parent, false)
        return RouteViewHolder(view)
    }
}
