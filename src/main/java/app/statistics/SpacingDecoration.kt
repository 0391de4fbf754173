/*
 * Gives each list item an offset of 10 on every side and widens the right offset of the last item
 * to 20.
 */
package app.statistics

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(padding: Int, spacing: Int) :
	RecyclerView.ItemDecoration() {
	
	override fun getItemOffsets(
		outRect: Rect,
		view: View,
		parent: RecyclerView,
		state: RecyclerView.State,
	) {
		
		val layoutParams = view.layoutParams as RecyclerView.LayoutParams
		layoutParams.getViewLayoutPosition()
		
		outRect.set(0, 0, 0, 0)
		outRect.set(10, 10, 10, 10)
		
		val itemPosition = parent.getChildAdapterPosition(view)
		
		// Extra space after the last item
		if (itemPosition == (parent.adapter?.let { it.itemCount - 1 } ?: 0)) {
			// With no adapter attached, the last index is taken as 0, so the first item receives
			// this wider right offset.
			outRect.right = 20
		}
		
		// First item
		if (itemPosition == 0) {
			outRect.left = 10
		}
	}
}
