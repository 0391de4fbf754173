/*
 * Decides where a horizontally scrolling RecyclerView stops after a scroll. It works through a
 * helper that is created lazily and then reused.
 */
package app.statistics

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper

class TripSnapHelper : LinearSnapHelper() {
    lateinit var horizontalHelper: OrientationHelper

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // The helper is built from the first layout manager passed in and reused for all later
        // calls.
        if (!::horizontalHelper.isInitialized) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return horizontalHelper
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        return IntArray(2).apply {
            if (layoutManager.canScrollHorizontally()) {
                val helper = getHorizontalHelper(layoutManager)
                val centerPoint = helper.startAfterPadding
                // The first slot gets the view's decorated start minus the start padding. The second slot keeps
                // the IntArray default of 0.
                val childCenter = helper.getDecoratedStart(targetView) - centerPoint
                this[0] = childCenter
            } else {
                this[0] = 0
            }
        }
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            val helper = getHorizontalHelper(layoutManager)
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
            // No view is chosen when no item is visible, or when the last item is fully visible.
            if (firstVisibleItem == RecyclerView.NO_POSITION || lastVisibleItem) return null
            val firstVisibleView = layoutManager.findViewByPosition(firstVisibleItem)
            // The first visible view is kept only when b(view) is positive and at least half of
            // c(view), using integer division, so c = 101 needs b ≥ 50. Otherwise the view at the
            // next position is returned.
            return if (helper.getDecoratedEnd(firstVisibleView) >= helper.getDecoratedMeasurement(firstVisibleView) / 2 && helper.getDecoratedEnd(firstVisibleView) > 0) firstVisibleView
            else if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) null
            else layoutManager.findViewByPosition(firstVisibleItem + 1)
        } else {
            return super.findSnapView(layoutManager)
        }
    }
}
