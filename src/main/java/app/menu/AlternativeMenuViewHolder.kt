/*
 * Base RecyclerView holder that only wraps the given item view.
 */
package app.menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class AlternativeMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
