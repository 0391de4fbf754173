/*
 * Menu row that hosts a horizontal list of seven POI entries, each shown as an icon and a name
 * read from two parallel resource arrays. init builds the RecyclerView, its inner adapter, an item
 * decoration for edge spacing and a b_2 helper, once per holder. The adapter gives each cell a
 * PoiClickListener built from this outer holder and the cell position. The owner can set a
 * PoiSelectListener on the outer holder.
 */
package app.ui.address

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import app.menu.AlternativeMenuViewHolder
import app.geocoding.PoiClickListener
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

class PoiListHolder(view: View): AlternativeMenuViewHolder(view) {

    private val context: Context = view.context

    /**
     * Set by the owner. Each cell's PoiClickListener receives this holder along with the cell
     * position.
     */
    var listener: PoiSelectListener? = null

    init {

        val listView = view.findViewById<RecyclerView>(R.id.rv_geocoding_poi_list)
        // The list is horizontal and not reversed, so position 0 sits at the start edge.
        listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = PoiAdapter()
        adapter.setHasStableIds(true)
        listView.adapter = adapter
        listView.addItemDecoration(PoiItemDecoration())

        val snapHelper = GravitySnapHelper(Gravity.START)
        snapHelper.attachToRecyclerView(listView)

    }

    ////// Holders

    inner class PoiViewHolder(view: View) : AlternativeMenuViewHolder(view) {

        val icon: ImageView = view.findViewById(R.id.iv_icon_geocoding_poi)
        val nameText: HwTextView = view.findViewById(R.id.tv_poi_cell_name)

    }

    ////// Item decoration

    inner class PoiItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Only horizontal offsets are set. The first item gets the start margin on its left. The
         * last item gets the between margin on its left plus the end margin on its right. Every
         * other item gets only the between margin. For example, with 7 items, position 6 gets both
         * a left and a right offset.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

            val pos: Int = parent.getChildAdapterPosition(view)

            if (pos == 0) { // It's first
                outRect.left = parent.context.resources.getDimension(R.dimen.device_settings_margin_start).toInt()
            } else {
                // Without an adapter the last item cannot be identified, so it gets the ordinary
                // between margin.
                val adapter: RecyclerView.Adapter<*>? = parent.adapter
                if (adapter != null) { // Checking last position
                    if (pos == adapter.itemCount - 1) {
                        outRect.left = parent.context.resources.getDimension(R.dimen.device_settings_margin_between).toInt()
                        outRect.right = parent.context.resources.getDimension(R.dimen.device_settings_margin_end).toInt()
                    } else {
                        outRect.left = parent.context.resources.getDimension(R.dimen.device_settings_margin_between).toInt()
                    }
                } else {
                    outRect.left = parent.context.resources.getDimension(R.dimen.device_settings_margin_between).toInt()
                }
            }
        }

    }

    ////// Adapter

    inner class PoiAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Filled once from resource arrays when the adapter is created, then indexed by adapter
         * position in onBindViewHolder.
         */
        private val iconResIds: IntArray
        private val names: ArrayList<String?> = ArrayList()

        init {

            // Getting icons
            val icons = context.resources.obtainTypedArray(R.array.geocoding_poi_icons)
            // The icon array length sizes iconResIds, while names takes every entry of its own
            // array, so the two counts are independent.
            val ct = icons.length()
            val iconRes = context.resources.obtainTypedArray(R.array.geocoding_poi_names)
            iconResIds = IntArray(ct)
            for (i in 0 until ct) {
                // Zero is stored for an entry that is not a resource reference.
                iconResIds[i] = icons.getResourceId(i, 0)
            }
            for (i in 0 until iconRes.length()) {
                names.add(iconRes.getString(i))
            }
            // Both typed arrays are recycled only after every value has been copied out, because a
            // recycled TypedArray must not be read.
            icons.recycle()
            iconRes.recycle()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // The cast holds because onCreateViewHolder always returns a PoiViewHolder.
            val poiHolder = holder as PoiViewHolder

            // A null name entry would appear as the text null, through Kotlin's toString on a
            // nullable value.
            poiHolder.nameText.text = names[position].toString()

            // A new click listener is created on every bind so it carries the current position.
            holder.itemView.setOnClickListener(PoiClickListener(this@PoiListHolder, position))

            poiHolder.icon.setImageDrawable(this@PoiListHolder.context.resources.getDrawable(iconResIds[position], null))

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.
                    from(this@PoiListHolder.context).
                    inflate(R.layout.vh_geocoding_poi_cell, parent, false)
            return PoiViewHolder(view)
        }

        /**
         * The count is fixed at seven, so both resource arrays need at least seven entries or the
         * indexing in onBindViewHolder goes out of range.
         */
        override fun getItemCount(): Int = 7

    }

    ///// Listener wrappers

    interface PoiSelectListener {

        fun onPoiSelected(poi: String)

    }


}
