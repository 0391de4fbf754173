/*
 * Holds one picker cell and the color name the adapter last bound to it.
 */
package colorpicker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    var selectedColorName = "Cyan"
}
