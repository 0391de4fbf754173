/*
 * Shows trip statistics as a RecyclerView list. The trips passed in are wrapped in a TripStatsMap,
 * and its sorted metrics feed an AsyncListDiffer, which backs both the item count and binding.
 * Each row's view type is the metric's order, and that picks the holder kind. Binding formats the
 * overall and period values into the holder. selectTimeRange launches an app-scoped coroutine to
 * recompute the map for a new range and then resubmits the sorted metrics.
 */
package app.statistics

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.trip.statistics.BaseStatisticViewHolder
import app.trip.statistics.StatisticViewHolder
import app.tripHistory.coroutines.requestAllStatisticsValue
import app.util.DateUtils
import com.renrovel.drive.HwApplication
import com.renrovel.drive.R
import com.renrovel.drive.core.tripHistory.TripHistoryViewModel
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import com.renrovel.drive.views.override.HwTextView
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StatisticsAdapter(
    tripsList: List<HwRealTrip>,
    val viewModel: TripHistoryViewModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	companion object {
		/**
		 * Both checks return false, so on every submitList the differ treats each metric as a new
		 * item and rebinds all rows instead of matching old ones.
		 */
		val diffCallback: DiffUtil.ItemCallback<TripStatsMap.StatMetric> =
			object : DiffUtil.ItemCallback<TripStatsMap.StatMetric>() {
				override fun areItemsTheSame(
					o: TripStatsMap.StatMetric,
					nItem: TripStatsMap.StatMetric,
				): Boolean {
					return false
				}
				
				override fun areContentsTheSame(
					oldItem: TripStatsMap.StatMetric,
					newItem: TripStatsMap.StatMetric,
				): Boolean {
					return false
				}
			}
	}
	
	/**
	 * Must be created before init runs, because init submits the first list through it.
	 * getItemCount and onBindViewHolder both read its current list.
	 */
	val asyncDiffer: AsyncListDiffer<TripStatsMap.StatMetric> =
		AsyncListDiffer(this, diffCallback)
	
	var statistics: TripStatsMap
	
	init {
		// The trips are copied into a mutable list for the map before the first sorted snapshot is
		// submitted.
		statistics =TripStatsMap(tripsList.toMutableList())
		asyncDiffer.submitList(
			statistics.sortedStats
		)
	}
	
	override fun getItemCount(): Int {
		val res =  asyncDiffer.currentList
		return res.size
	}
	
	override fun getItemViewType(position: Int): Int {
		// Looks the position up by order in the map, not in the differ's list. A position with no
		// matching metric yields -1, which onCreateViewHolder sends to the else branch.
		val res = statistics.findByOrder(position)
		return res?.order ?: -1
	}
	
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val vh = LayoutInflater.from(parent.context)
			.inflate(R.layout.vh_statistic_unit, parent, false)
		
		// The second argument selects the holder kind for each view type
		val res =  when (viewType) {
			// For example, a metric of order 3 gets a holder built with 4, and any order outside 0
			// to 6, including -1, gets 6.
			0 -> StatisticViewHolder(vh, 7)
			1 -> StatisticViewHolder(vh, 0)
			2 -> StatisticViewHolder(vh, 5)
			3 -> StatisticViewHolder(vh, 4)
			4 -> StatisticViewHolder(vh, 3)
			5 -> StatisticViewHolder(vh, 2)
			6 -> StatisticViewHolder(vh, 1)
			else -> StatisticViewHolder(vh, 6)
		}
		
		return res
	}
	
	override fun onBindViewHolder(vhRaw: RecyclerView.ViewHolder, position: Int) {
		// The cast throws ClassCastException unless the holders made in onCreateViewHolder are
		// BaseStatisticViewHolder instances.
		val vh = vhRaw as BaseStatisticViewHolder
		
		
		val statType = asyncDiffer.currentList[position]
		vh.statisticType = statType
		
		if(statType is TripStatsMap.StatMetric.TravelTimeStat) {
			Log.d("", "")
		}
		
		
		val format = vh.getFormatter()
		
		// The primary text comes from the overall value and the secondary text from the period
		// value. The unit label is taken only from formatting the overall value, so one
		// measurement is shown for both.
		val valueLongPrefix = format(statType.overallValue, vh.itemView.context).value
		val valueShortSuffix = format(statType.periodValue, vh.itemView.context).value
		val measureTable = format(statType.overallValue, vh.itemView.context).measurement
		
		vh.measurement = measureTable
		vh.prefix = valueLongPrefix
		vh.suffix = valueShortSuffix
		

		
		// Bind holder UI
		vh.bindStatisticHeader()
		vh.getTextView().text = vh.prefix
		vh.getSecondaryTextView().text = vh.suffix
		
		
		val statisticUnitPeriodText = vh.itemView
			.findViewById<HwTextView>(R.id.textStatisticUnitSpecTime)
		// DAY, WEEK and MONTH each get their own label, while ALL_TIME falls to the else branch
		// and gets the all-time label.
		val periodText: String = when (statType.period) {
			TimeRange.DAY -> vh.itemView.resources.getString(R.string.triphistory_period_day)
			TimeRange.WEEK -> vh.itemView.resources.getString(R.string.triphistory_period_week)
			TimeRange.MONTH -> vh.itemView.resources.getString(R.string.triphistory_period_month)
			else -> vh.itemView.resources.getString(R.string.triphistory_period_alltime)
		}
		statisticUnitPeriodText.text = periodText
		
		
		val statisticUnitMeasureText = vh.itemView
			.findViewById<HwTextView>(R.id.measureStatisticUnitMonth)
		// Uppercased with the device's default locale.
		statisticUnitMeasureText.text = vh.measurement.uppercase(Locale.getDefault())
		
	}
	
	
	fun selectTimeRange(timeRange: TimeRange) {
		
		val statisticsMap = statistics
		
		// Lower time bound for the request: the start of the current day, week or month, or 0 for
		// ALL_TIME.
		val tRestriction: Long = when (timeRange) {
			TimeRange.DAY -> DateUtils.startOfDay()
			TimeRange.WEEK -> DateUtils.startOfWeek()
			TimeRange.MONTH -> DateUtils.startOfMonth()
			else -> {
				0
			}
		}
		
		// Reads statistics when invoked rather than now, so it submits whatever sorted metrics the
		// map holds at that moment.
		val callback = {
			//refreshes list
			asyncDiffer.submitList(
				statistics.sortedStats
			)
		}
		
		// A new scope is built on the app-wide coroutine context for each call, so the work is not
		// bound to any scope owned by this adapter.
		CoroutineScope(HwApplication.appCoroutineContext).launch {
			requestAllStatisticsValue(
				statisticsMap,
				viewModel,
				tRestriction,
				timeRange,
				callback
			)
		}
	}
}
