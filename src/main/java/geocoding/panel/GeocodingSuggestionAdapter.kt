/*
 * Builds the geocoding suggestion list: five fixed rows (POI quick search, favorites header, home,
 * work, clear history), followed by one row per entry in results. Fixed rows map by position to
 * SuggestionType entries, and every later row is COMMON_ADDRESS. onCreateViewHolder picks a holder
 * per view type, and onBindViewHolder fills it, formatting distances through formatDistance. The
 * home and work rows share the homeChecked and workChecked flags, so checking one clears the
 * other. Every user action goes to the optional SuggestionListener.
 */
package geocoding.panel

import android.content.Context
import android.location.Address
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SettingsStore
import app.ui.address.AddressLinesHolder
import app.ui.address.ClearHistoryHolder
import app.ui.address.FavoriteAddressHolder
import app.ui.address.FavoritesHeaderHolder
import app.ui.address.PoiListHolder
import app.units.Quantity
import app.units.UnitFormatter
import com.renrovel.drive.R
import address.Address2

class GeocodingSuggestionAdapter(private val context: Context,
                                 var results: List<Address2>?,
                                 favorites: List<Address2>?,
                                 commonResults: List<Address2>?,
                                 currentLocation: Location?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // These start with the values passed to the constructor
    var favorites: List<Address2>? = favorites
    var commonResults: List<Address2>? = commonResults
    /**
     * When this is null, formatDistance returns an empty string, so favorites and results show no
     * distance.
     */
    var currentLocation: Location? = currentLocation

    /**
     * Stays true while the home toggle is checked and is cleared when work gets checked. It
     * decides on each rebind whether the home row's animation is reset.
     */
    private var homeChecked = false
    private var workChecked = false
    @JvmField var listener: SuggestionListener? = null

    /**
     * Entries are listed in row order, so each fixed row's position equals its ordinal and its
     * viewType. COMMON_ADDRESS is last and is not a fixed row, which is why the code uses
     * values().size - 1, which is 5, as the count of fixed rows.
     */
    enum class SuggestionType(val viewType: Int) {
        POI_QUICK_SEARCH(0),
        FAVORITES_HEADER(1),
        HOME_ADDRESS(2),
        WORK_ADDRESS(3),
        CLEAR_RESULT(4),
        COMMON_ADDRESS(5)
    }

    /**
     * Measures the straight-line distance from location to the address and formats it in metric
     * units when the setting index is 0, otherwise imperial. A null location gives an empty
     * string.
     */
    private fun formatDistance(address: Address, location: Location?): String {
        location?.let {
            val destinationLocation = Location("local")
            destinationLocation.latitude = address.latitude
            destinationLocation.longitude = address.longitude
            val distance = it.distanceTo(destinationLocation)
            val unitTypeIndex = SettingsStore(context).getSpeedUnitType()
            val unitType = if (unitTypeIndex == 0) UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
            val distanceText = Quantity.DistanceText(distance.toDouble(), context)
            val formatter: UnitFormatter<String> = UnitFormatter.DistanceFormatter(unitType)
            return formatter.format2(distanceText).value
        }
        return ""
    }

    override fun getItemCount(): Int {
        return if (results != null && !results.isNullOrEmpty()) {
            // For example, 3 results give 3 + 6 - 1 = 8 rows: five fixed rows plus three result
            // rows.
            results!!.size + SuggestionType.values().size - 1
        } else {
            // Without results there are 6 - 1 - 1 = 4 rows at positions 0 to 3. This leaves out
            // the clear-history row at position 4 as well as every result row.
            SuggestionType.values().size - 1 - 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 0 to 4 take the type of the enum entry at that index, and every later position
        // is a result row.
        return if (position < SuggestionType.values().size - 1) {
            SuggestionType.values()[position].viewType
        } else SuggestionType.COMMON_ADDRESS.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!results.isNullOrEmpty()) {
            if (position >= SuggestionType.values().size - 1) {
                // Subtracts the five fixed rows, so position 6 binds results[1]. The listener
                // still receives the adapter position, not the index in results.
                val item = results!![position - (SuggestionType.values().size - 1)]
                holder as AddressLinesHolder
                holder.bind(item, formatDistance(item.address, currentLocation))
                holder.itemView.setOnClickListener {
                    listener?.onItemClicked(position, item)
                }

                holder.itemView.setOnLongClickListener {
                    listener?.onItemLongClicked(position, item)
                    true
                }
                return
            }
        }
        // Only positions 0 to 4 reach here, so indexing values() by position stays in range.
        // FAVORITES_HEADER has no branch, so its cell keeps whatever it was inflated with.
        when (SuggestionType.values()[position].viewType) {
            SuggestionType.POI_QUICK_SEARCH.viewType -> {
                val poiHolder = holder as PoiListHolder
                // Each bind assigns a new listener that replaces the previous one and forwards the
                // selected type unchanged.
                poiHolder.listener = object : PoiListHolder.PoiSelectListener {
                    override fun onPoiSelected(type: String) {
                        listener?.onPoiSelected(type)
                    }
                }
            }

            SuggestionType.HOME_ADDRESS.viewType -> {
                val favHolder = holder as FavoriteAddressHolder
                var favorite: Address2? = null
                // Scans every favorite, so if several are tagged Home, the last one wins. If none
                // is tagged, the row is bound with a null address and an empty distance.
                favorites?.forEach {
                    if (it.address.extras["type"] != null
                            && it.address.extras["type"] == "Home") {
                        favorite = it
                    }
                }
                favHolder.bind(true, favorite, if (favorite != null) formatDistance(favorite!!.address, currentLocation) else "",
                        object : FavoriteAddressHolder.FavoriteActionListener {
                            override fun onItemClick(isHome: Boolean, address: Address2?) {
                                listener?.onHomeClicked(address)
                            }

                            override fun onItemLongClick(isHome: Boolean, address: Address2?) {
                                listener?.onHomeLongClicked(address)
                            }

                            // Checking home clears workChecked and reports true. Unchecking only
                            // clears homeChecked and sends no callback.
                            override fun onHomeWorkToggle(isHome: Boolean, isChecked: Boolean) {
                                homeChecked = isChecked
                                if (isChecked) {
                                    workChecked = false
                                    listener?.onHomeWorkToggled(true)
                                }
                            }
                        })
                // An unchecked home row is reset on every bind, so a recycled cell does not keep a
                // finished toggle animation. A checked row keeps its state.
                if (!homeChecked) {
                    favHolder.resetAnimation()
                }
            }

            SuggestionType.WORK_ADDRESS.viewType -> {
                val favHolder = holder as FavoriteAddressHolder
                var favorite: Address2? = null
                // Same lookup as the home row, matching the "Work" tag, with the last match
                // winning.
                favorites?.forEach {
                    if (it.address.extras["type"] != null
                            && it.address.extras["type"] == "Work") {
                        favorite = it
                    }
                }
                favHolder.bind(false, favorite, if (favorite != null) formatDistance(favorite!!.address, currentLocation) else "",
                        object : FavoriteAddressHolder.FavoriteActionListener {
                            override fun onItemClick(isHome: Boolean, address: Address2?) {
                                listener?.onWorkClicked(address)
                            }

                            override fun onItemLongClick(isHome: Boolean, address: Address2?) {
                                listener?.onWorkLongClicked(address)
                            }

                            // Mirrors the home toggle: checking work clears homeChecked and
                            // reports false, and unchecking sends nothing.
                            override fun onHomeWorkToggle(isHome: Boolean, isChecked: Boolean) {
                                workChecked = isChecked
                                if (isChecked) {
                                    homeChecked = false
                                    listener?.onHomeWorkToggled(false)
                                }
                            }
                        })
                if (!workChecked) {
                    favHolder.resetAnimation()
                }
            }

            SuggestionType.CLEAR_RESULT.viewType -> {
                // Nothing to bind
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == SuggestionType.POI_QUICK_SEARCH.viewType) {
            // POI quick search cell
            val v = LayoutInflater
                    .from(context)
                    .inflate(R.layout.vh_geocoding_poi_list_cell, parent, false)
            PoiListHolder(v)
        } else if (viewType == SuggestionType.HOME_ADDRESS.viewType || viewType == SuggestionType.WORK_ADDRESS.viewType) {
            val v = LayoutInflater
                    .from(context)
                    .inflate(R.layout.vh_geocoding_home_work_cell, parent, false)
            // Home and work share one layout and holder class. The first argument given to bind
            // tells the cell which of the two it shows.
            FavoriteAddressHolder(v, context)
        } else if (viewType == SuggestionType.CLEAR_RESULT.viewType) {
            val v = LayoutInflater
                    .from(context)
                    .inflate(R.layout.vh_geocoding_clear_result_cell, parent, false)
            val holder = ClearHistoryHolder(v, context)
            // The listener is read at click time, so a listener set after the holder was created
            // still receives the event.
            holder.clearButton.setOnClickListener {
                listener?.onListCleared()
            }
            // Visibility is decided once, when the holder is created. The button is hidden only
            // for a non-null empty list; both null and non-empty lists show it.
            if (results != null && results!!.isEmpty()) {
                holder.clearButton.visibility = View.INVISIBLE
            } else {
                holder.clearButton.visibility = View.VISIBLE
            }
            holder
        } else if (viewType == SuggestionType.FAVORITES_HEADER.viewType) {
            val v = LayoutInflater
                    .from(context)
                    .inflate(R.layout.vh_geocoding_favorites_header, parent, false)
            FavoritesHeaderHolder(v)
        } else {
            // Search results
            if (viewType == SuggestionType.COMMON_ADDRESS.viewType) {
                val v = LayoutInflater
                        .from(context)
                        .inflate(R.layout.vh_geocoding_result_cell, parent, false)
                AddressLinesHolder(v)
            } else {
                val v = LayoutInflater
                        .from(context)
                        .inflate(R.layout.vh_geocoding_result_cell, parent, false)
                AddressLinesHolder(v)
            }
        }
    }

    /**
     * In onHomeWorkToggled, isHome is true for the home row and false for work. Positions given to
     * onItemClicked and onItemLongClicked count the five fixed rows.
     */
    interface SuggestionListener {
        fun onPoiSelected(type: String?)
        fun onHomeWorkToggled(isHome: Boolean)
        fun onHomeClicked(address: Address2?)
        fun onHomeLongClicked(address: Address2?)
        fun onWorkClicked(address: Address2?)
        fun onWorkLongClicked(address: Address2?)
        fun onItemClicked(position: Int, address: Address2?)
        fun onItemLongClicked(position: Int, address: Address2?)
        fun onListCleared()
    }
}
