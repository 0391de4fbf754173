/*
 * When a side list settles, picks the item counted as centered and copies its name and inverted
 * locked flag into the pager adapter's left or right fields, chosen by page position.
 */
package dashboard.settings

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PagerScrollListener(private val position: Int, private val owner: DashboardPagerAdapter, private val recyclerView: RecyclerView): RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // with one or two items in view take T0(), otherwise the item after the first visible one
            val centered = if (((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() - (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + 1) == 1 || ((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() - (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + 1) == 2)
                (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            else
                (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + 1
            // A negative index ends the handler without touching the owner's fields.
            if (centered < 0)
                return
            // Position 0 writes the left fields and 2 the right; any other position writes
            // nothing.
            if (position == 0) {
                // The index comes from the callback's list but is read from the constructor's
                // list; the pager registers this listener on that same list.
                val adapter = this.recyclerView.adapter as DashboardWidgetAdapter
                owner.leftSelectedName = adapter.widgets[centered].dashName
                val adapter2 = this.recyclerView.adapter as DashboardWidgetAdapter
                owner.leftUnlocked = !adapter2.widgets[centered]!!.locked
            }
            else if (position == 2) {
                val adapter = this.recyclerView.adapter as DashboardWidgetAdapter
                owner.rightSelectedName = adapter.widgets[centered].dashName
                val adapter2 = this.recyclerView.adapter as DashboardWidgetAdapter
                owner.rightUnlocked = !adapter2.widgets[centered]!!.locked
            }
        }
    }
}
