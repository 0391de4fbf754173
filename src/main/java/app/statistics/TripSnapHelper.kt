/*
 * Decides where a horizontally scrolling RecyclerView stops after a scroll. It works through a
 * helper that is created lazily and then reused.
 */
package app.statistics

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.u_2
import androidx.recyclerview.widget.x_2
import androidx.recyclerview.widget.z_2

class TripSnapHelper : u_2() {
    lateinit var horizontalHelper: z_2

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): z_2 {
        // The helper is built from the first layout manager passed in and reused for all later
        // calls.
        if (!::horizontalHelper.isInitialized) {
            horizontalHelper = x_2(layoutManager)
        }
        return horizontalHelper
    }

    override fun b(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        return IntArray(2).apply {
            if (layoutManager.e()) {
                val helper = getHorizontalHelper(layoutManager)
                val centerPoint = helper.k()
                // The first slot gets helper.e(targetView) minus helper.k(). The second slot keeps
                // the IntArray default of 0.
                val childCenter = helper.e(targetView) - centerPoint
                this[0] = childCenter
            } else {
                this[0] = 0
            }
        }
    }

    override fun d(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            val helper = getHorizontalHelper(layoutManager)
            val firstVisibleItem = layoutManager.X0()
            val lastVisibleItem = layoutManager.Y0() == layoutManager.I() - 1
            // No view is chosen when X0() is NO_POSITION, or when Y0() equals the last position,
            // I() - 1.
            if (firstVisibleItem == RecyclerView.NO_POSITION || lastVisibleItem) return null
            val firstVisibleView = layoutManager.s(firstVisibleItem)
            // The first visible view is kept only when b(view) is positive and at least half of
            // c(view), using integer division, so c = 101 needs b ≥ 50. Otherwise the view at the
            // next position is returned.
            return if (helper.b(firstVisibleView) >= helper.c(firstVisibleView) / 2 && helper.b(firstVisibleView) > 0) firstVisibleView
            else if (layoutManager.Y0() == layoutManager.I() - 1) null
            else layoutManager.s(firstVisibleItem + 1)
        } else {
            return super.d(layoutManager)
        }
    }
}
