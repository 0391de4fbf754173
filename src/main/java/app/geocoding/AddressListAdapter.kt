/*
 * Binds a fixed list of addresses into horizontal cells. Each cell shows two address lines and,
 * when a current location is known, the distance, an estimated duration and an arrival time. The
 * button either saves the address as home or work, or starts with it, and clicks go to listener as
 * an address rather than a position.
 */
package app.geocoding

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import address.Address2
import app.navigation2.AddressFormatter
import app.prefs.SettingsStore
import app.units.Quantity.Duration
import app.units.Quantity.DistanceText
import app.units.UnitFormatter.DistanceFormatter
import app.units.UnitFormatter.UnitType
import com.renrovel.drive.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * favoriteIsHome sets both the button label and the isHome flag sent on every action click.
 * currentLocation may be null.
 */
class AddressListAdapter(
    private val context: Context,
    private val addresses: List<Address2>,
    private val showFavoriteButtons: Boolean,
    private val favoriteIsHome: Boolean,
    private val currentLocation: Location?
) : RecyclerView.Adapter<AddressViewHolder>(), AddressViewHolder.AddressViewHolderListener {

    interface AddressAdapterListener {
        fun onAddressDetail(address: Address2)
        fun onAddressAction(address: Address2, isHome: Boolean)
    }

    var listener: AddressAdapterListener? = null
    /**
     * The position is used as an index into addresses, so it must be within 0 until
     * getItemCount().
     */
    override fun onItemClick(position: Int) {
        listener?.onAddressDetail(addresses[position])
    }

    override fun onActionClick(position: Int, isHome: Boolean) {
        listener?.onAddressAction(addresses[position], isHome)
    }

    override fun getItemCount() = addresses.size

    override fun onBindViewHolder(holder: AddressViewHolder, posit: Int) {

        val address = addresses[posit]

        val thirdLinearLayout = holder.itemView.findViewById<ViewGroup>(R.id.layout_third)

        // INVISIBLE, unlike GONE, keeps the layout's space in the cell.
        thirdLinearLayout.visibility = View.INVISIBLE

        val streetLine1 = AddressFormatter.formatStreetLine(address.address)
        // Doubled commas left by empty address parts become single ones, e.g. "Town,,Region"
        // becomes "Town,Region".
        val streetLine2 = AddressFormatter.formatCityLine(address.address).replace(",,", ",")

        holder.streetLine1.text = streetLine1
        // The second line is hidden whenever the first line wraps onto more than one line.
        holder.streetLine1.post {
            if (holder.streetLine1.lineCount > 1) {
                holder.streetLine2.visibility = View.GONE
            } else {
                holder.streetLine2.visibility = View.VISIBLE
            }
        }
        holder.streetLine2.text = streetLine2

        // A local copy lets the null check smart-cast. Without a location, the three value labels
        // are not written.
        val currentLoc = currentLocation
        if (currentLoc != null) {
            // Distance
            val destLoc = Location("local")
            destLoc.latitude = address.address.latitude
            destLoc.longitude = address.address.longitude
            // Location.distanceTo gives a straight-line distance in metres.
            val distance = currentLoc.distanceTo(destLoc).toDouble()
            // Dividing by 12 gives the seconds used below, e.g. 6000 m gives 500 s.
            val time = (distance / 12).toLong()

            // Time
            val timeTime = Date().time + time * 1000
            val date = Date(timeTime)

            // Units
            val formattingType = SettingsStore(holder.itemView.context).speedUnitType
            // A speed unit setting of 0 selects metric, and any other value selects imperial.
            val unitFormatter = if (formattingType == 0) {
                UnitType.UNIT_TYPE_METRIC
            } else {
                UnitType.UNIT_TYPE_IMPERIAL
            }

            // Set Distance
            val dc = DistanceText(distance, holder.itemView.context)
            val distanceFormatter = DistanceFormatter(unitFormatter)
            val distanceFormText = distanceFormatter.format2(dc).value

            // Set Duration
            val dr = Duration(time.toDouble() * 1000, holder.itemView.context)
            val durationFormatter = DistanceFormatter(unitFormatter)
            val durationText = durationFormatter.format2(dr).value

            // Set Time
            val country = Locale.getDefault().country
            // The pattern comes from the time_format_pmam string (time_format_full outside the US).
            // "hh:mm a" is used only if the resource lookup yields null.
            var dateFormat = context.resources?.getString(R.string.time_format_pmam) ?: "hh:mm a"
            if (country != "US") {
                dateFormat = context.resources?.getString(R.string.time_format_full) ?: "hh:mm a"
            }
            // SimpleDateFormat without a locale formats with the default locale.
            val dateFormatted = SimpleDateFormat(dateFormat).format(date)

            // Update labels
            holder.firstValue.text = distanceFormText
            holder.secondValue.text = durationText
            holder.thirdValue.text = dateFormatted
        }

        if (showFavoriteButtons) {
            holder.routeButton.text = if (favoriteIsHome) {
                context.resources.getString(R.string.navigation_favorites_set_home)
            } else {
                context.resources.getString(R.string.navigation_favorites_set_work)
            }
            // The lambda captures the position at bind time.
            holder.routeButton.setOnClickListener { onActionClick(posit, favoriteIsHome) }
        } else {
            holder.routeButton.text = context.resources.getString(R.string.navigation_button_start)
            holder.routeButton.setOnClickListener { onItemClick(posit) }
        }
    }

    /**
     * Each cell is inflated from vh_geocoding_detailed_cell without attaching it to the parent,
     * which RecyclerView requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.vh_geocoding_detailed_cell, parent, false)
        return AddressViewHolder(view)
    }
}
