/*
 * Holds the header row whose root is a RecyclerView, paired with the StatisticsAdapter it
 * displays.
 */
package app.triphistory

import androidx.recyclerview.widget.RecyclerView
import app.statistics.StatisticsAdapter

class StatisticsHeaderHolder(
        val recyclerView: RecyclerView,
        val statisticsAdapter: StatisticsAdapter
) : RecyclerView.ViewHolder(recyclerView)
