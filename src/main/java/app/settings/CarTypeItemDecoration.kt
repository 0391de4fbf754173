/*
 * Spaces the car cells apart: each view for which parent.L returns a value above zero gets an 8 dp
 * left gap, converted with the system display density.
 */
package app.settings

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class CarTypeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = (8 * Resources.getSystem().displayMetrics.density).toInt()
        }
    }

}
