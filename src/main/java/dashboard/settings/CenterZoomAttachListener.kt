/*
 * Reapplies the center zoom each time a child attaches, so newly shown items are scaled too;
 * detaching does nothing.
 */
package dashboard.settings

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.core.dashboard.menu.widget_constructor.lists.CenterZoomLayoutManager

class CenterZoomAttachListener(val recyclerView: RecyclerView): RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(v: View) {
        (recyclerView.layoutManager as CenterZoomLayoutManager?)?.applyCenterZoom()
    }

    override fun onChildViewDetachedFromWindow(v: View) {
    }
}
