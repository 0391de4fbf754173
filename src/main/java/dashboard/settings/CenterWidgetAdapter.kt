/*
 * Lists central widgets as square cells, each a plain icon under a color-tinted one. The owning
 * list is kept between attach and detach to size new cells, widgets must be assigned from outside
 * before anything shows, and SpacingDecoration lets the end items reach the list's middle.
 */
package dashboard.settings

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.prefs.SettingsStore
import com.renrovel.drive.models.dashboard.CentralWidget
import com.renrovel.drive.models.dashboard.getCentralWidgetIcon
import com.renrovel.drive.models.dashboard.getCentralWidgetTopIcon
import com.renrovel.drive.views.override.HwColorTable

class CenterWidgetAdapter(private val context: Context, var editing: Boolean, val landscape: Boolean, private val settings: SettingsStore): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var recyclerView: RecyclerView? = null
    internal lateinit var widgets: Array<CentralWidget>

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = ConstraintLayout(context)
        val holder = IconHolder(layout)
        // Square cell as wide as the list, e.g. 300 x 300 in a 300 px list; -1 (MATCH_PARENT) on
        // both sides when not attached.
        layout.layoutParams = RecyclerView.LayoutParams((recyclerView?.width ?: -1), (recyclerView?.width ?: -1))
        return holder
    }

    override fun getItemCount(): Int {
        // widgets is lateinit, so the count stays 0 until the pager assigns an array.
        if (::widgets.isInitialized)
            return widgets.size
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderV = holder as IconHolder
        // true only when the stored speed unit type is 0; the same flag selects both icons.
        val mode = settings.getSpeedUnitType() == 0
        holderV.iconView.setImageResource(widgets[position].dashName.getCentralWidgetIcon(mode))
        holderV.tintedIconView.setImageResource(widgets[position].dashName.getCentralWidgetTopIcon(mode))
        // MULTIPLY tints only the top icon with the current color, leaving the base icon as drawn.
        holderV.tintedIconView.setColorFilter(HwColorTable.getColorValue(settings.getCurrentColor()), PorterDuff.Mode.MULTIPLY)
    }



    class IconHolder(view: View) : RecyclerView.ViewHolder(view) {

        internal val iconView: ImageView = ImageView(view.context)
        internal val tintedIconView: ImageView = ImageView(view.context)

        init {
            iconView.id = View.generateViewId()
            tintedIconView.id = View.generateViewId()
            // Both views share one MATCH_PARENT params object; tintedIconView is added last, so it
            // draws over iconView.
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            (view as ConstraintLayout).addView(iconView, params)
            view.addView(tintedIconView, params)
        }
    }

    class SpacingDecoration: RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val count = parent?.adapter?.itemCount ?: 0
            // 20 dp in pixels from the system density, e.g. density 2.0 gives 40 px.
            val pad = (Resources.getSystem().getDisplayMetrics().density * 20).toInt()
            val position = parent.getChildLayoutPosition(view)
            if (position == 0) {
                // Half the free height above the first item lets it reach the center: a 900 px
                // list and a 300 px item give 300 px.
                outRect.top = (parent.height - view.layoutParams.height) / 2
                outRect.bottom = pad
            }
            else if (position == count - 1) {
                outRect.top = pad
                outRect.bottom = (parent.height - view.layoutParams.height) / 2
            }
            else {
                outRect.top = pad
                outRect.bottom = pad
            }
            // The left offset centers the item across the width the same way.
            outRect.left = (parent.width - view.layoutParams.width) / 2
        }
    }
}
