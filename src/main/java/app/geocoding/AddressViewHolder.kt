/*
 * Holds the views of one address cell: two street lines, three value labels and an action button.
 * It also declares the item and action click callbacks, which the adapter implements. The adapter
 * wires clicks through routeButton, not through this holder.
 */
package app.geocoding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton

class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val streetLine1: TextView = itemView.findViewById(R.id.tv_address_st_line)
    val streetLine2: TextView = itemView.findViewById(R.id.tv_address_nd_line)
    val firstValue: TextView = itemView.findViewById(R.id.tv_first_value)
    val secondValue: TextView = itemView.findViewById(R.id.tv_second_value)
    val thirdValue: TextView = itemView.findViewById(R.id.tv_third_value)
    val routeButton: HwButton = itemView.findViewById(R.id.hwb_geocoding_address_go_routing)

    /**
     * position indexes the adapter's list. isHome tells a home save from a work save.
     */
    interface AddressViewHolderListener {
        fun onItemClick(position: Int)
        fun onActionClick(position: Int, isHome: Boolean)
    }
}
