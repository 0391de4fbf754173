/*
 * Presents geocoding results in a RecyclerView. Row 0 is a fixed action cell, and each later row
 * shows one Address2 with its straight-line distance from the current location. getItemCount and
 * getItemViewType decide the row layout, and onCreateViewHolder inflates a cell for each view
 * type. onBindViewHolder fills each cell and forwards taps to the optional ItemListener. The
 * result list and location are the ones given at construction, because no shown code replaces
 * them.
 */
package geocoding.panel

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SettingsStore
import app.ui.address.AddressLinesHolder
import app.ui.address.EmptyHolder
import app.units.Quantity
import app.units.UnitFormatter
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import address.Address2

class GeocodingResultAdapter(private val context: Context,
                             var results: List<Address2>?,
                             var currentLocation: Location?,
                             private val showMapButton: Boolean,
                             private val favoritesHidden: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField var listener: ItemListener? = null

    override fun getItemCount(): Int {
        // With results, the count is one more than the list so that the action cell fits at
        // position 0: 3 results give 4 rows. With null results, only the action cell is counted,
        // and only when showMapButton is set. An empty but non-null list still gives 1 row.
        return results?.let { it.size + 1 } ?: if (showMapButton) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1, the show-all cell, is used only for position 0 and only when favoritesHidden is
        // false. In every other case, including position 0 with favorites hidden, the result-cell
        // layout is used.
        return if (position == 0 && !favoritesHidden) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position > 0) {
            // View item
            val resultHolder = holder as AddressLinesHolder
            // Rows are offset by one for the action cell, so position 2 binds results[1].
            // Positions above 0 exist only when results is non-null, because getItemCount gives at
            // most 1 row otherwise.
            val item = results!![position - 1]
            results?.also {
                if (it.isNotEmpty()) {
                    val destinationLocation = Location("local")
                    destinationLocation.latitude = item.address.latitude
                    destinationLocation.longitude = item.address.longitude
                    // When the current location is unknown, the distance is shown as zero.
                    val distance = currentLocation?.distanceTo(destinationLocation) ?: 0.0F
                    // Setting index 0 selects metric units and any other index selects imperial.
                    // The setting is read again on every bind.
                    val unitTypeIndex = SettingsStore(context).getSpeedUnitType()
                    val unitType =
                            if (unitTypeIndex == 0) UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
                    val distanceText = Quantity.DistanceText(distance.toDouble(), context)
                    val formatter: UnitFormatter<String> = UnitFormatter.DistanceFormatter(unitType)
                    val formattedDistanceText = formatter.format2(distanceText).value
                    resultHolder.bind(item, formattedDistanceText)
                    resultHolder.itemView.setOnClickListener {
                        // The listener receives the adapter position, which is one more than the
                        // item's index in results.
                        listener?.onItemClicked(position, item)
                    }
                }
            }
            resultHolder.itemView.setOnLongClickListener {
                listener?.onItemLongClicked(position, item)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        } else {
            // Show all button
            if (showMapButton) {
                // findViewById gives null when the inflated layout has no tv_text, and the label
                // is then skipped.
                val textView = holder.itemView.findViewById<HwTextView>(R.id.tv_text)
                textView?.also {
                    it.text = context.resources.getString(R.string.navigation_favorites_browse_map)
                }
                holder.itemView.setOnClickListener {
                    listener?.onShowAllClicked()
                }
            } else {
                // In this branch the method sets only the label and attaches no click listener to
                // the cell.
                val textView = holder.itemView.findViewById<HwTextView>(R.id.tv_text)
                textView?.also {
                    it.text = context.resources.getString(R.string.navigation_button_show_on_map)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            // Show on map button cell
            val v = LayoutInflater
                    .from(context)
                    .inflate(R.layout.vh_geocoding_show_all_result_cell, parent, false)
            EmptyHolder(v)
        } else {
            // Search results
            val v = LayoutInflater
                    .from(context)
                    .inflate(R.layout.vh_geocoding_result_cell, parent, false)
            AddressLinesHolder(v)
        }
    }

    interface ItemListener {
        fun onItemClicked(position: Int, address: Address2?)
        fun onItemLongClicked(position: Int, address: Address2?)
        fun onShowAllClicked()
    }
}
