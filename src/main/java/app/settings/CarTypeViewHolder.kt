/*
 * Looks up a car cell's icon, background frame and name views once at creation so that binding can
 * reuse them; the layout must contain all three ids.
 */
package app.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R

class CarTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = itemView.findViewById(R.id.iv_car_icon)
    val frame: View = itemView.findViewById(R.id.v_item_frame_background)
    val name: TextView = itemView.findViewById(R.id.hwtv_car_name)
}
