/*
 * Shows the route steps in a RecyclerView and pairs each step with a passed flag. Lists arrive
 * through asyncDiffer, which diffs them in the background and then updates the rows. The last row
 * uses the endpoint layout and every other row uses the milestone layout. Binding formats each
 * step distance in the user's unit system and dims the rows already passed.
 */
package app.di

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.navigation3.RouteSummary
import app.prefs.SettingsStore
import app.units.Quantity
import app.units.UnitFormatter
import com.renrovel.drive.R

/**
 * Lists the route's leg steps, dimming the ones already passed.
 */
class RouteStepAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * isPassed is mutable so markStepsPassed can flip it in place on items already in the differ's
     * list.
     */
    data class LegStepCondition(
        val legStep: RouteSummary,
        var isPassed: Boolean
    )

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LegStepCondition>() {
            override fun areItemsTheSame(oldItem: LegStepCondition, newItem: LegStepCondition): Boolean {
                // Rows are matched by their step detail, so two steps with equal detail count as
                // the same item.
                return oldItem.legStep.detail == newItem.legStep.detail
            }

            override fun areContentsTheSame(oldItem: LegStepCondition, newItem: LegStepCondition): Boolean {
                // Contents differ only when an item goes from not passed to passed: old false and
                // new true give false || false = false, which triggers a rebind.
                return oldItem.isPassed || !newItem.isPassed
            }
        }
    }

    val asyncDiffer = AsyncListDiffer(this, DIFF_CALLBACK)

    override fun getItemCount(): Int = asyncDiffer.currentList.size

    override fun getItemViewType(position: Int): Int {
        // With 5 items, position 4 gets type 1 and positions 0 to 3 get type 0.
        if (asyncDiffer.currentList.size - 1 != position) return 0
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with (holder as ManeuverViewHolder) {
            val routeLeg = asyncDiffer.currentList[position]
            maneuverNameView?.text = routeLeg.legStep.detail.toString()
            val context = holder.itemView.context
            // A speedUnitType of 0 selects metric and any other value selects imperial.
            val unitType = when (SettingsStore(context).speedUnitType) {
                0 -> UnitFormatter.UnitType.UNIT_TYPE_METRIC
                else -> UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
            }
            val distance = Quantity.DistanceText(routeLeg.legStep.distance, context)
            val maneuverDistance = UnitFormatter.DistanceFormatter(unitType).format2(distance)
            maneuverDistanceView?.text = maneuverDistance.value
            // The step's duration is used as the icon resource, and -1 skips setting it.
            if (routeLeg.legStep.duration != -1) maneuverIconView?.setImageResource(routeLeg.legStep.duration)
            // A tolled step mirrors the icon horizontally.
            maneuverIconView?.scaleX = if (routeLeg.legStep.isTolled) -1f else 1f
            val layout = itemView.findViewById<ConstraintLayout>(R.id.root)
            layout.children.forEach {
                it.alpha = if (routeLeg.isPassed) 0.5f else 1.0f
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutRes = when (viewType) {
            0 -> R.layout.vh_cell_navigation_milestone
            else -> R.layout.vh_cell_navigation_progress_endpoint
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return ManeuverViewHolder(view)
    }
}
