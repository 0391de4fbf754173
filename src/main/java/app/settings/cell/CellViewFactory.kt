/*
 * Inflates a settings row layout with the inflater of the parent's context; the cells pass the
 * parent both as the view group and as the root for layout parameters.
 */
package app.settings.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object CellViewFactory {

    @JvmStatic
    fun inflate(parent: ViewGroup, layout: Int, root: ViewGroup?, attachToRoot: Boolean): View {
        return LayoutInflater.from(parent.context).inflate(layout, root, attachToRoot)
    }
}
