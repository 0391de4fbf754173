/*
 * Shows the trip history as one statistics header row followed by trip rows, with the trip part
 * driven by an AsyncListDiffer. addTrips and selectTimeRange merge incoming trips into trips and
 * filteredTrips and submit filteredTrips to the differ. onBindViewHolder reads the differ's
 * currentList, so every trip position is offset by headerCount. Rows report through
 * TripClickListener, and setTripDeleted records marks in deletedTimestamps, which the deleted-trip
 * filters read.
 */
package app.triphistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.address.AddressConverter
import app.dates.filterByDay
import app.dates.filterByMonth
import app.dates.filterByWeek
import app.util.DateUtils
import app.navigation2.AddressFormatter
import app.prefs.SettingsStore
import app.statistics.SpacingDecoration
import app.statistics.StatisticsAdapter
import app.statistics.TimeRange
import app.statistics.TripSnapHelper
import app.units.Quantity
import app.units.UnitFormatter
import com.renrovel.drive.R
import com.renrovel.drive.core.tripHistory.TripHistoryViewModel
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import com.renrovel.drive.views.override.HwTextView
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Adapter holding the list of trips in history. Each adapter contains header with statistics
 */
class TripHistoryAdapter(val tripClickListener: TripClickListener,
                              private val realm: Realm,
                              viewModel: TripHistoryViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * All trips received so far; selectTimeRange filters this list to build the visible one.
     */
    var trips = mutableListOf<HwRealTrip>()
    /**
     * Trips for the current time range; setTripDeleted indexes into it with adapter positions
     * minus headerCount.
     */
    var filteredTrips = mutableListOf<HwRealTrip>()

    /**
     * Delegate adapter displaying statistics data
     */
    val statisticsAdapter = StatisticsAdapter(this.filteredTrips, viewModel)
    /**
     * Diffs off the main thread and dispatches updates to this adapter; rows are bound from its
     * currentList, not from filteredTrips.
     */
    val asyncDiffer : AsyncListDiffer<HwRealTrip> = AsyncListDiffer(this, DIFF_CALLBACK)

    val headerCount = 1

    /**
     * Timestamps of the trips marked for deletion
     */
    var deletedTimestamps = arrayListOf<Long>()

    private var selectedRange: TimeRange? = null

    /**
     * A trip goes to index 0 and flags a header refresh when trips is non-empty and its timestamp
     * is not below that of the first of trips; otherwise it is appended. In both branches it is added
     * only when no trip in trips shares its timestamp.
     */
    fun addTrips(values: List<HwRealTrip>) {
        var shouldUpdateHeader = false;
        values.forEach { realmModel ->
            if (trips.isNotEmpty() && realmModel.timestamp >= trips.first().timestamp) {
                if (trips.filter { it.timestamp == realmModel.timestamp }.firstOrNull() == null) {
                    trips.add(0, realmModel)
                    shouldUpdateHeader = true;
                }
            } else if (trips.filter { it.timestamp == realmModel.timestamp }.firstOrNull() == null) {
                trips.add(realmModel)
            }
        }

        // The trips of values that fall in the selected range and are not yet in filteredTrips are
        // placed as one batch in front of or behind filteredTrips by comparing the first of them
        // with the first of filteredTrips.
        val newValues = inRange(values, selectedRange).filter { value -> filteredTrips.none { it.timestamp == value.timestamp } }
        if (filteredTrips.isNotEmpty() && newValues.isNotEmpty() && newValues.first().timestamp >= filteredTrips.first().timestamp) {
            filteredTrips.addAll(0, newValues)
        } else {
            filteredTrips.addAll(newValues)
        }
        // A full refresh happens only when a trip went to the front of trips, so the header row is
        // rebound as well.
        if (shouldUpdateHeader) notifyDataSetChanged()
        this.tripClickListener.onEmptyStateChanged(this.filteredTrips.isEmpty())

        asyncDiffer.submitList(filteredTrips.toList());
    }


    /**
     * Clears the visible list and builds the range's subset of trips. The subset is run through
     * addTrips so it is merged into trips and filteredTrips. The contents of filteredTrips are then
     * replaced by the subset, and the subset is submitted.
     */
    /** The trips of list that fall in range: a new list, all of them for ALL_TIME or no range. */
    private fun inRange(list: List<HwRealTrip>, range: TimeRange?): List<HwRealTrip> = when (range) {
        TimeRange.DAY -> list.filterByDay()
        TimeRange.WEEK -> list.filterByWeek()
        TimeRange.MONTH -> list.filterByMonth()
        else -> list.toList()
    }

    fun selectTimeRange(timeRange: TimeRange) {
        selectedRange = timeRange
        filteredTrips.clear()
        val newFilteredTrips = inRange(trips, timeRange)
        this.addTrips(newFilteredTrips)
        this.filteredTrips.clear()
        this.filteredTrips.addAll(newFilteredTrips)

        asyncDiffer.submitList(newFilteredTrips)
    }

    fun setTripDeleted(position: Int, deleted: Boolean) {
        // position is an adapter position, so the header is subtracted first: position 3 marks
        // filteredTrips[2].
        this.filteredTrips[position - headerCount].isDeleted = deleted
        // Each mark adds one timestamp entry, and remove drops only its first occurrence.
        if (deleted) this.deletedTimestamps.add(this.filteredTrips[position - headerCount].timestamp)
        else this.deletedTimestamps.remove(this.filteredTrips[position - headerCount].timestamp)
    }

    /**
     * Every position gets its own type, so onCreateViewHolder sees 0 only for the header row and
     * creates trip holders for every other value.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The header is counted even with no trips: 4 trips give 5 rows, and 0 trips give 1.
     */
    override fun getItemCount(): Int {
        return asyncDiffer.currentList.size + headerCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TripViewHolder) {
            (holder.itemView).let { view ->
                asyncDiffer.currentList[position - headerCount].let { trip ->

                    val date = Date(trip.timestamp)

                    // Trips newer than DateUtils.startOfWeek() show a weekday name; older ones show a
                    // numeric date.
                    val format = if (trip.timestamp > DateUtils.startOfWeek()) "EEEE, HH:mm" else "dd.MM.yy, HH:mm"
                    val timeSdf = SimpleDateFormat(format).format(date)
                    // Only the first character of the formatted text is upper-cased; the rest is
                    // kept as is.
                    view.findViewById<HwTextView>(R.id.textTripFromTime)
                            .text = "${timeSdf.substring(startIndex = 0, endIndex = 1).toUpperCase()}${timeSdf.substring(1)}"

                    // Unit type follows the speed unit setting: 0 is metric, anything else imperial
                    val settings = SettingsStore(view.context)
                    val type = when (settings.speedUnitType) {
                        0 -> UnitFormatter.UnitType.UNIT_TYPE_METRIC
                        else -> UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL
                    }

                    view.findViewById<HwTextView>(R.id.textTripDistance).text = UnitFormatter.DistanceFormatter(type).format2(Quantity.DistanceText(trip.distance, view.context)).value
                    view.findViewById<HwTextView>(R.id.textTripDuration).text = UnitFormatter.DistanceFormatter(type).format2(Quantity.Duration(trip.travelTime, view.context)).value
                    // Address lines are written only when both origin and destination exist; if
                    // either is missing, both text views are left empty.
                    view.findViewById<HwTextView>(R.id.textTripOriginAddress).text = ""
                    view.findViewById<HwTextView>(R.id.textTripDestinationAddress).text = ""
                    trip.origin?.let { origin -> trip.destination?.let { destination ->
                        view.findViewById<HwTextView>(R.id.textTripOriginAddress).text = AddressFormatter.formatStreetLine(AddressConverter.fromRealmAddress(origin))
                        view.findViewById<HwTextView>(R.id.textTripDestinationAddress).text = AddressFormatter.formatStreetLine(AddressConverter.fromRealmAddress(destination))
                    }}

                    // Setting isChecked fires TripViewHolder.onCheckedChanged when the value
                    // changes, which reports a select or deselect for this position.
                    view.findViewById<CheckBox>(R.id.cbTripSelect).isChecked = trip.isDeleted
                    // INVISIBLE rather than GONE keeps the checkbox's space in the row outside
                    // selection mode.
                    view.findViewById<CheckBox>(R.id.cbTripSelect).visibility = if (holder.clickListener.isSelectionMode()) View.VISIBLE else View.INVISIBLE

                }
            }
        }

        if (holder is StatisticsHeaderHolder) {
            holder.recyclerView.adapter = holder.statisticsAdapter
            // Change animations are switched off for the statistics list; the cast requires the
            // header's item animator to be a SimpleItemAnimator.
            holder.recyclerView.itemAnimator?.changeDuration = 0
            (holder.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Decoration and snap helper are attached only once per recycler view
            (holder.recyclerView).apply {
                this.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
                if (this.itemDecorationCount == 0)
                    this.addItemDecoration(SpacingDecoration(5 * 2, 8 * 2))
                // attachToRecyclerView throws when a fling listener is already set, so a non-null
                // listener means a snap helper was attached on an earlier bind.
                if (this.onFlingListener == null)
                    TripSnapHelper().attachToRecyclerView(this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The header layout's root must be a RecyclerView, because the inflated view is cast
            // to one and used as the holder's list.
            0 -> StatisticsHeaderHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.vh_header_statistics, parent, false) as RecyclerView, this.statisticsAdapter)
            else -> TripViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.vh_trips_history_trip, parent, false), this.tripClickListener)
        }
    }

    companion object {
        /**
         * DiffUtil callback: trips are the same item when their timestamps match, and the same content
         * when distance, travel time, polyline and deletion mark match
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HwRealTrip>() {
            override fun areItemsTheSame(oldItem: HwRealTrip, newItem: HwRealTrip): Boolean { return oldItem.timestamp == newItem.timestamp }
            override fun areContentsTheSame(oldItem: HwRealTrip, newItem: HwRealTrip): Boolean {
                return oldItem.distance == newItem.distance
                        && oldItem.travelTime == newItem.travelTime
                        && oldItem.locationsPolyline == newItem.locationsPolyline
                        && oldItem.isDeleted == newItem.isDeleted
            }
        }
    }
}
