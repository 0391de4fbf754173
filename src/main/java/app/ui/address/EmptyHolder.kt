package app.ui.address

import android.view.View
import app.menu.AlternativeMenuViewHolder

/**
 * Holder for an empty position.
 */
class EmptyHolder(cellView: View) : AlternativeMenuViewHolder(cellView) {
}
