/*
 * Drives one trip-statistics cell whose look is chosen by the integer variant. The variant picks
 * the value formatter once at construction and the header text, colour or icon in
 * bindStatisticHeader. Both text-view getters resolve to the same two views for every variant,
 * because non-6 variants delegate to a temporary holder of variant 6 over the same itemView, which
 * does the findViewById. Callers therefore get identical total and monthly fields from any cell
 * layout that contains them.
 */
package app.trip.statistics

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.functions.BinaryFunction
import app.units.format.ValueAndMeasurement
import app.units.format.ValueFormatters
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView

/**
 * variant has no range check; values outside 0 to 7 fall to the else branch of every when.
 */
class StatisticViewHolder(itemView: View, val variant: Int) : BaseStatisticViewHolder(itemView) {

    /**
     * Every branch returns the total view, so the primary text view never depends on variant.
     */
    override fun getTextView(): TextView {
        return when (variant) {
            0 -> {
                    getTotalTextView()
            }
            1 -> {
                getTotalTextView()
            }
            2 -> {
                getTotalTextView()
            }
            3 -> {
                getTotalTextView()
            }
            4 -> {
                getTotalTextView()
            }
            5 -> {
                getTotalTextView()
            }
            6 -> {
                getTotalTextView()
            }
            else -> getTotalTextView()
        }
    }

    /**
     * Likewise the secondary view is always the monthly one.
     */
    override fun getSecondaryTextView(): TextView {
        return when (variant) {
            0 -> {
                getMonthlyTextView()
            }
            1 -> {
                getMonthlyTextView()
            }
            2 -> {
                getMonthlyTextView()
            }
            3 -> {
                getMonthlyTextView()
            }
            4 -> {
                getMonthlyTextView()
            }
            5 -> {
                getMonthlyTextView()
            }
            6 -> {
                getMonthlyTextView()
            }
            else -> getMonthlyTextView()
        }
    }

    @JvmField
    val formatter: BinaryFunction<Float, Context, ValueAndMeasurement> = when (variant) {
        1 -> ValueFormatters.distanceFormatter
        2 -> ValueFormatters.timeFormatter
        3 -> ValueFormatters.twoDecimalFormatter
        4 -> ValueFormatters.fuelFormatter
        5 -> ValueFormatters.speedFormatter
        // The cast makes this branch match the declared BinaryFunction<Float, Context,
        // ValueAndMeasurement> type of the other branches.
        6 -> ValueFormatters.kilometresFormatter
        7 -> ValueFormatters.roundedFormatter
        else -> ValueFormatters.speedFormatter
    }

    override fun getFormatter(): BinaryFunction<Float, Context, ValueAndMeasurement> {
        return formatter
    }

    /**
     * Variants 0, 2, 3 and 5 and the else case write the headerStatisticUnitText label. Variants
     * 1, 4 and 6 only set an icon on headerStatisticUnitImage. The view used must exist in
     * itemView, or calling on the null lookup throws.
     */
    override fun bindStatisticHeader() {
        when (variant) {
            0 -> {
                with(itemView) {
                    // Variants 0 and 5 also set a fixed text colour, each their own; other
                    // variants leave the colour unchanged.
                    findViewById<HwTextView>(R.id.headerStatisticUnitText).setTextColor(Color.parseColor("#74C467"))
                    findViewById<HwTextView>(R.id.headerStatisticUnitText).text =
                        itemView.resources.getString(R.string.triphistory_stats_speed_avg)
                }
            }
            1 -> {
                with(itemView) {
                    findViewById<ImageView>(R.id.headerStatisticUnitImage).setImageDrawable(
                        resources.getDrawable(
                            R.drawable.ic_distance,
                            null
                        )
                    )
                }
            }
            2 -> {
                with(itemView) {
                    findViewById<HwTextView>(R.id.headerStatisticUnitText).text =
                        itemView.context.resources.getText(R.string.settings_widgets_time)
                }
            }
            3 -> {
                with(itemView) {
                    findViewById<HwTextView>(R.id.headerStatisticUnitText).text =
                        itemView.context.getString(R.string.triphistory_stats_fuel_cost)
                }
            }
            4 -> {
                with(itemView) {
                    findViewById<ImageView>(R.id.headerStatisticUnitImage).setImageDrawable(
                        resources.getDrawable(
                            R.drawable.ic_fuel,
                            null
                        )
                    )
                }
            }
            5 -> {
                with(itemView) {
                    findViewById<HwTextView>(R.id.headerStatisticUnitText).setTextColor(Color.parseColor("#EF5252"))
                    findViewById<HwTextView>(R.id.headerStatisticUnitText).text =
                        itemView.resources.getString(R.string.triphistory_stats_speed_max)
                }
            }
            6 -> {
                with(itemView) {
                    findViewById<ImageView>(R.id.headerStatisticUnitImage).setImageDrawable(
                        resources.getDrawable(
                            R.drawable.ic_avg,
                            null
                        )
                    )
                }
            }
            else -> {
                with(itemView) {
                    findViewById<HwTextView>(R.id.headerStatisticUnitText).text =
                        itemView.resources.getString(R.string.triphistory_stats_trips)
                }
            }
        }
    }

    /**
     * Only variant 6 looks the view up. Every other variant builds a throwaway holder of variant 6
     * over the same itemView and returns its lookup, which also runs that holder's formatter
     * initializer. Example: variant 3 creates StatisticViewHolder(itemView, 6), which returns
     * textStandartCellMonthly.
     */
    fun getMonthlyTextView(): HwTextView {
        return when (variant) {
            0 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getMonthlyTextView()
                monthlyText
            }
            1 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getMonthlyTextView()
                monthlyText
            }
            2 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getMonthlyTextView()
                monthlyText
            }
            3 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getMonthlyTextView()
                monthlyText
            }
            4 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getMonthlyTextView()
                monthlyText
            }
            5 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getMonthlyTextView()
                monthlyText
            }
            6 -> {
                itemView.findViewById(R.id.textStandartCellMonthly)
            }
            else -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getMonthlyTextView()
                monthlyText
            }
        }
    }

    /**
     * Same delegation as getMonthlyTextView, ending at textStandartCellTotal.
     */
    fun getTotalTextView(): HwTextView {
        return when (variant) {
            0 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getTotalTextView()
                monthlyText
            }
            1 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getTotalTextView()
                monthlyText
            }
            2 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getTotalTextView()
                monthlyText
            }
            3 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getTotalTextView()
                monthlyText
            }
            4 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getTotalTextView()
                monthlyText
            }
            5 -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getTotalTextView()
                monthlyText
            }
            6 -> {
                itemView.findViewById(R.id.textStandartCellTotal)
            }
            else -> {
                val monthlyText = StatisticViewHolder(itemView, 6).getTotalTextView()
                monthlyText
            }
        }
    }
}
