/*
 * Records the center widget at the selected index as the pager adapter's centerSelectedName; the
 * previous index is unused.
 */
package dashboard.settings

import androidx.recyclerview.widget.RecyclerView

class CenterSelectionListener(private val owner: DashboardPagerAdapter, private val recyclerView: RecyclerView): ScrollIdleSnapper.SelectionListener {

    override fun onItemSelected(selected: Int, previous: Int) {
        owner.centerSelectedName = (recyclerView.adapter as CenterWidgetAdapter).widgets[selected].dashName
    }
}
