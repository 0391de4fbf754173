/*
 * Holder for the favorites section header. Its only work is setting the title text once, when the
 * holder is created.
 */
package app.ui.address

import android.view.View
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import app.menu.AlternativeMenuViewHolder

/**
 * Holder for the basic header of the favorites list
 */
class FavoritesHeaderHolder(cellView: View) : AlternativeMenuViewHolder(cellView) {

    init {
        // The ?. operator skips setting the text when the layout has no such view.
        cellView.findViewById<HwTextView>(R.id.tv_header_favorites)?.let {
            it.text = cellView.context.getString(R.string.navigation_section_title_favorites)
        }
    }

}
