/*
 * Once a list's scroll comes to rest, posts a TaskRunnable carrying this listener and the list, so
 * it runs on the UI thread after current work.
 */
package dashboard.settings

import androidx.recyclerview.widget.RecyclerView
import ui2.TaskRunnable

class ScrollIdleSnapper(val position: Int, val selectionListener: SelectionListener): RecyclerView.OnScrollListener() {

    interface SelectionListener {

        fun onItemSelected(selected: Int, previous: Int)

    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.post(TaskRunnable(this, recyclerView))
        }
    }
}
