/*
 * Wires click, long-click and checkbox listeners for one trip row and forwards them to
 * TripClickListener. Outside selection mode a row tap reports onTripClicked. A long press checks
 * the box, turns selection mode on and shows the checkbox. In selection mode a tap toggles the
 * checkbox. Every check change, whether from a tap or from binding, reaches the listener as
 * onTripSelected or onTripDeselected.
 */
package app.triphistory

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R

open class TripViewHolder(view: View, val clickListener: TripClickListener) :
    RecyclerView.ViewHolder(view),
    View.OnClickListener,
    View.OnLongClickListener,
    CompoundButton.OnCheckedChangeListener {

    init {
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(this)
        // Clicks on the checkbox itself also reach onClick but fail its itemView id check, so only
        // the checked-change callback acts on them.
        itemView.findViewById<CheckBox>(R.id.cbTripSelect).setOnClickListener(this)
        itemView.findViewById<CheckBox>(R.id.cbTripSelect).setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // A row without an adapter position reports nothing.
        if (this.adapterPosition == RecyclerView.NO_POSITION) return
        if (!isChecked)
            this.clickListener.onTripDeselected(this.adapterPosition)
        else
            this.clickListener.onTripSelected(this.itemView, this.adapterPosition)
    }

    override fun onClick(v: View?) {
        if (v?.id == this.itemView.id) {
            if (clickListener.isSelectionMode())
                itemView.findViewById<CheckBox>(R.id.cbTripSelect).toggle()
            else if (this.adapterPosition != RecyclerView.NO_POSITION) {
                clickListener.onTripClicked(itemView, this.adapterPosition)
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        if (this.adapterPosition != RecyclerView.NO_POSITION) {
            itemView.findViewById<CheckBox>(R.id.cbTripSelect).isChecked = true
            this.clickListener.setSelectionMode(true)
            itemView.findViewById<CheckBox>(R.id.cbTripSelect).visibility = View.VISIBLE
            return true
        }
        return false
    }
}
