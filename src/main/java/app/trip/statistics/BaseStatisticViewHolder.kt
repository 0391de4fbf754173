/*
 * Sets the contract for a trip-statistic cell. Subclasses supply the primary and secondary text
 * views, the header binding and a formatter from Float to ValueAndMeasurement. The holder itself
 * carries the mutable label, metric, prefix and suffix.
 */
package app.trip.statistics

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.functions.BinaryFunction
import app.statistics.TripStatsMap.StatMetric
import app.units.format.ValueAndMeasurement

abstract class BaseStatisticViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var label: String? = null

    var statisticType: StatMetric? = null

    /**
     * prefix and suffix start empty rather than null, so they concatenate without null checks.
     */
    var suffix: String = ""

    var prefix: String = ""

    /** Unit label shown under the values. */
    var measurement: String = ""

    abstract fun getTextView(): TextView

    abstract fun getSecondaryTextView(): TextView

    abstract fun bindStatisticHeader()

    abstract fun getFormatter(): BinaryFunction<Float, Context, ValueAndMeasurement>


}
