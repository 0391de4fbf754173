/*
 * Shows car types as a horizontal row of icon-and-name cells, with one cell marked selected.
 * Attaching to the RecyclerView sets a horizontal layout manager and loads the icon resource ids.
 * Binding reads names from a parallel string array by position, so both arrays must share the same
 * order and the names array must be at least as long as the icon array. Each cell's click goes to
 * ActionClickListener with the adapter, its position and the names.
 */
package app.settings

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notify.settings.ActionClickListener
import com.renrovel.drive.R

internal class CarTypeAdapter(@JvmField var selectedIndex: Int) : RecyclerView.Adapter<CarTypeViewHolder>() {
    @JvmField val clickListeners: ArrayList<View.OnClickListener> = ArrayList()
    @JvmField var recyclerView: RecyclerView? = null
    /**
     * Filled in onAttachedToRecyclerView; calling getItemCount before attaching throws, because
     * the property is lateinit.
     */
    private lateinit var ids: IntArray

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemCount(): Int = ids.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.apply {
            this@CarTypeAdapter.recyclerView = recyclerView
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val ta = context.resources.obtainTypedArray(R.array.array_car_icons)
            ids = IntArray(ta.length())
            // Entries that are not resources become 0.
            for (i in ids.indices) ids[i] = ta.getResourceId(i, 0)
            ta.recycle()
        }
    }

    override fun onBindViewHolder(holder: CarTypeViewHolder, position: Int) {
        // The names are read again from resources on every bind.
        val names = holder.itemView.context.resources.getStringArray(R.array.array_car_type_name)
        holder.itemView.setOnClickListener(ActionClickListener(this, position, names))

        val name = names[position]
        val iconResId = ids[position]
        // Only the position equal to selectedIndex gets the enabled background and an untinted
        // icon.
        val isSelected = position == selectedIndex
        with(holder) {
            this.name.text = name
            icon.setImageResource(iconResId)
            if (isSelected) {
                frame.setBackgroundResource(R.drawable.bg_rounded_car_selector)
                icon.clearColorFilter()
            } else {
                frame.setBackgroundResource(R.drawable.bg_rounded_car_selector_disable)
                icon.setColorFilter(Color.parseColor("#b3afaf"), PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarTypeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.vh_setting_cell_car_item, parent, false)
        return CarTypeViewHolder(view)
    }

    /** Moves the highlight to the given car and redraws the list. */
    fun selectPosition(position: Int) {
        selectedIndex = position
        notifyDataSetChanged()
    }
}
