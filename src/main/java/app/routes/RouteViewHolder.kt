/*
 * Holds the views of one route card, looked up once at construction, so a layout missing any of
 * these ids fails when the holder is created.
 */
package app.routes

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R

internal class RouteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val firstValueView: TextView = itemView.findViewById(R.id.tv_first_value)
    val secondValueView: TextView = itemView.findViewById(R.id.tv_second_value)
    val frameBackground : View = itemView.findViewById(R.id.v_item_frame_background)
}
