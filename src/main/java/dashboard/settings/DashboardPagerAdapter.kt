/*
 * Builds a three-page dashboard picker: pages 0 and 2 are zooming lists of DashboardWidgetAdapter,
 * and page 1 is a vertical CenterWidgetAdapter list. Scroll listeners write each list's resting
 * item back into the selected-name and unlocked fields, and binding reads those names to position
 * each list. The pager must be attached before pages are created, since their sizes come from its
 * width and height.
 */
package dashboard.settings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.prefs.SettingsStore
import com.renrovel.drive.core.dashboard.menu.widget_constructor.lists.CenterZoomLayoutManager
import com.renrovel.drive.models.dashboard.CentralWidget
import com.renrovel.drive.models.dashboard.Dashboard
import com.renrovel.drive.models.dashboard.WidgetKind

class DashboardPagerAdapter(private val context: Context, private val settings: SettingsStore): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Binding is skipped while this is null, so it must be set before the pages show anything.
     */
    var dashboard: Dashboard? = null
    var editable: Boolean = true
    var centerEnabled: Boolean = false
    var initialName: String = ""
    var leftSelectedName: String = ""
    var extraName: String = ""
    var rightSelectedName: String = ""
    var savedName: String = ""
    var centerSelectedName: String = ""
    var leftUnlocked = false
    var rightUnlocked = false
    /**
     * Side-item size in pixels; stays -1 until a side page is created and is shared by both side
     * pages and the bind offsets.
     */
    var itemWidth = -1

    internal var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Each position is its own view type, so the pool never hands one page's list to another page.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: BaseHolder
        if (viewType != 0 && viewType != 2) {
            val layout = RecyclerView(context, null)
            // Page width is 80% of the pager's width, e.g. 1000 px gives 800 px; -1 (MATCH_PARENT)
            // if the pager is not attached.
            layout.layoutParams = RecyclerView.LayoutParams((recyclerView?.width?.times(0.8))?.toInt() ?: -1, -1)
            layout.addItemDecoration(CenterWidgetAdapter.SpacingDecoration())
            layout.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            layout.adapter = CenterWidgetAdapter(context, this.editable, false, settings)
            holder = SideHolder(layout)
            val listener = ScrollIdleSnapper(viewType, CenterSelectionListener(this, layout))
            // Calling the handler with 0 (SCROLL_STATE_IDLE) once posts the idle task right away,
            // so a selection is reported before any user scroll.
            listener.onScrollStateChanged(layout, 0)
            layout.addOnScrollListener(listener)
            LinearSnapHelper().attachToRecyclerView(layout)
        } else {
            val layout = RecyclerView(context, null)
            layout.layoutParams = RecyclerView.LayoutParams((recyclerView?.width?.times(0.8))?.toInt() ?: -1, -1)
            itemWidth = minOf(recyclerView?.width ?: -1, recyclerView?.height?.div(3) ?: -1)
            layout.addItemDecoration(DashboardWidgetAdapter.SpacingDecoration(itemWidth))
            layout.addOnChildAttachStateChangeListener(CenterZoomAttachListener(layout))
            layout.layoutManager = CenterZoomLayoutManager(context, RecyclerView.VERTICAL, false)
            // Position 0 passes true and position 2 passes false as the second argument; otherwise
            // the two side pages are built alike.
            if (viewType == 0) {
                layout.adapter = DashboardWidgetAdapter(context, true, editable, centerEnabled, initialName, settings, itemWidth)
            }
            else if (viewType == 2) {
                layout.adapter = DashboardWidgetAdapter(context, false, editable, centerEnabled, initialName, settings, itemWidth)
            }
            holder = CenterHolder(layout)
            // On idle this listener writes the resting item back into leftSelectedName or
            // rightSelectedName and the unlocked flags.
            layout.addOnScrollListener(PagerScrollListener(viewType, this, layout))
            LinearSnapHelper().attachToRecyclerView(layout)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (dashboard == null)
            return
        when(position) {
            0 -> {
                val recycler = holder.itemView as RecyclerView
                val adapter = recycler.adapter as DashboardWidgetAdapter
                // Each widget whose name matches leftSelectedName is passed to q1 with an offset
                // of itemWidth / 1.5, e.g. 300 gives 200; no match leaves the list untouched.
                for (list in adapter.widgets.withIndex()) {
                    if (list.value.dashName == leftSelectedName)
                        (recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(list.index, (itemWidth / 1.5f).toInt())
                }
            }
            1 -> {
                val recycler = holder.itemView as RecyclerView
                val adapter = recycler.adapter as CenterWidgetAdapter
                adapter.editing = editable
                adapter.widgets = arrayOf()
                // Landscape editing offers every ReadoutKind, portrait editing drops GaugeKind
                // from those, and a non-editing list offers CounterKind only.
                adapter.widgets =
                    if (adapter.landscape && adapter.editing) {
                        CentralWidget.values().filter { item: CentralWidget -> item.type is WidgetKind.ReadoutKind }.toTypedArray()
                    }
                    else if (!adapter.landscape && adapter.editing) {
                        CentralWidget.values().filter { item: CentralWidget -> item.type is WidgetKind.ReadoutKind && item.type !is WidgetKind.GaugeKind }.toTypedArray()
                    } else {
                        CentralWidget.values().filter { item: CentralWidget -> item.type is WidgetKind.CounterKind }.toTypedArray()
                    }
                // This sets locked on the enum constants themselves, so every GaugeKind entry
                // stays locked everywhere CentralWidget is used, not just in this list.
                adapter.widgets.filter { item: CentralWidget -> item.type is WidgetKind.GaugeKind }.forEach { item: CentralWidget -> item.locked = true }
                (recycler.adapter as CenterWidgetAdapter).notifyDataSetChanged()
                if ((recycler.adapter as CenterWidgetAdapter).widgets != null) {
                    val adapter = recycler.adapter as CenterWidgetAdapter
                    // Falls back to index 0 when no name matches; with duplicates the last match
                    // wins.
                    var currentPos = 0
                    for (list in adapter.widgets.withIndex()) {
                        if (list.value.dashName == centerSelectedName)
                            currentPos = list.index
                    }
                    (recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(currentPos, 0)
                }
            }
            2 -> {
                val recycler = holder.itemView as RecyclerView
                val adapter = recycler.adapter as DashboardWidgetAdapter
                // Same lookup as the center page: default 0, last match wins, offset itemWidth /
                // 1.5.
                var currentPos = 0
                for (list in adapter.widgets.withIndex()) {
                    if (list.value.dashName == rightSelectedName)
                        currentPos = list.index
                }
                (recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(currentPos, (itemWidth / 1.5f).toInt())
            }
        }
    }

    open class BaseHolder(view: View): RecyclerView.ViewHolder(view) {
    }

    class SideHolder(view: View): BaseHolder(view) {

    }

    class CenterHolder(view: View): BaseHolder(view) {

    }
}
