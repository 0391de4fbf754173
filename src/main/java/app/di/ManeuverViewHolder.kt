/*
 * Holds one list row's maneuver name, distance and icon views, looked up once when the row is
 * inflated.
 */
package app.di

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView

/**
 * One row view holder for the navigation progress list.
 */
class ManeuverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The fields are nullable, so a row layout without one of these ids yields null and binding
     * skips that view.
     */
    val maneuverNameView: HwTextView? = view.findViewById(R.id.tv_maneuver_name)
    val maneuverDistanceView: HwTextView? = view.findViewById(R.id.tv_maneuver_distance)
    val maneuverIconView: ImageView? = view.findViewById(R.id.iv_maneuver_list_icon_value)
}
