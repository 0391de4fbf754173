/*
 * Keeps one statistic object per metric class and fills in its numbers from the current trip list
 * at the moment it is stored. Every put first checks that the key is an allowed metric class and
 * that it matches the value's class. It then runs the metric's selector over each trip and passes
 * the resulting floats to its aggregator, once for all trips and once for the trips in the
 * metric's period. Reassigning trips changes nothing stored until put is called again for each
 * metric.
 */
package app.statistics

import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import app.dates.filterByDay
import app.dates.filterByMonth
import app.dates.filterByWeek
import java.util.ConcurrentModificationException
import kotlin.math.max

class TripStatsMap(
    var trips: List<HwRealTrip>
) : HashMap<Class<out TripStatsMap.StatMetric>, TripStatsMap.StatMetric>() {
    companion object {
        /**
         * The allowed keys: put rejects any class missing from this set. The set is mutable and
         * shared by every instance.
         */
        val STAT_TYPES: MutableSet<Class<out StatMetric>> = mutableSetOf<Class<out StatMetric>>().apply {
            add(StatMetric.AverageSpeedStat::class.java)
            add(StatMetric.TravelTimeStat::class.java)
            add(StatMetric.DistanceStat::class.java)
            add(StatMetric.MaxSpeedStat::class.java)
            add(StatMetric.FuelCostStat::class.java)
            add(StatMetric.FuelStat::class.java)
            add(StatMetric.TripCountStat::class.java)
        }
    }

    // Each key is a type of stat
    // Each "value" to a key is the stat that calculates the stuff

    init {
        // Each put here runs the full calculation. The constructor property trips is already
        // assigned before this block runs, so every metric starts with its values computed.
        put(StatMetric.AverageSpeedStat::class.java, StatMetric.AverageSpeedStat())
        put(StatMetric.MaxSpeedStat::class.java, StatMetric.MaxSpeedStat())
        put(StatMetric.FuelStat::class.java, StatMetric.FuelStat())
        put(StatMetric.FuelCostStat::class.java, StatMetric.FuelCostStat())
        put(StatMetric.DistanceStat::class.java, StatMetric.DistanceStat())
        put(StatMetric.TravelTimeStat::class.java, StatMetric.TravelTimeStat())
        put(StatMetric.TripCountStat::class.java, StatMetric.TripCountStat())
    }

    /**
     * Sorts in ascending order of the order field. Two metrics with equal order compare as equal.
     */
    class StatOrderComparator<T : Any> : Comparator<StatMetric> {
        override fun compare(a: StatMetric, b: StatMetric): Int {
            return compareValues(a.order, b.order)
        }
    }

    // Brings the stats in a good order according to their prescribed order
    val sortedStats: List<StatMetric>
        get() {
            // HashMap values come out in no set order, so this builds a new sorted list on every
            // read: trip count, average speed, max speed, fuel, fuel cost, travel time, distance
            // (orders 0 to 6).
            return this.values.sortedWith(StatOrderComparator<StatMetric>())
        }

    /**
     * Returns null both when the entry is rejected and when the key had no earlier value, so a
     * null result does not show which case happened.
     */
    override fun put(key: Class<out StatMetric>, value: StatMetric): StatMetric? {
        if (!STAT_TYPES.contains(key))
            return null
// Checks that class name is correspondent
        if (key.name != value::class.java.name)
            return null

        // If a ConcurrentModificationException is thrown, fields already written keep their new
        // values and the rest keep their old ones. The value is still stored afterwards.
        try {
            // RE-CALC

            // Overall value
            value.overallValue = if (trips.isNotEmpty()) {
                val source = value.selector
                val aggregator = value.aggregator
                aggregator(trips.map(source))
            } else {
                0f
            }

            // Period value
            val periodTrips = trips.let {
                if (it.isEmpty()) it
                else when (value.period) {
                    TimeRange.DAY -> trips.filterByDay()
                    TimeRange.WEEK -> trips.filterByWeek()
                    TimeRange.MONTH -> trips.filterByMonth()
                    else -> it
                }
            }
            // If no trips fall inside the period, the result is 0f. The metric still uses the same
            // selector and aggregator as for the overall value.
            value.periodValue = if (periodTrips.isNotEmpty()) {
                val source = value.selector
                val aggregator = value.aggregator
                aggregator(periodTrips.map(source))
            } else {
                0f
            }
        } catch (concMod: ConcurrentModificationException) {
            concMod.printStackTrace()
        }
        return super.put(key, value)
    }

    /**
     * overallValue and periodValue are outputs that put writes. period must be set before put to
     * take effect. order is the sort key for sortedStats and findByOrder.
     */
    abstract class StatMetric(
        var overallValue: Float = 0f,           // Value for ALL dates
        var periodValue: Float = 0f,             // Value for periods
        var period: TimeRange = TimeRange.ALL_TIME,
        val order: Int,
    ) {
        // How data is obtained
        abstract val selector: (HwRealTrip) -> Float
        /**
         * Gets one float per trip, in trip order, as produced by selector.
         */
        abstract val aggregator: (List<Float>) -> Float

        class TripCountStat : StatMetric(
            order = 0
        ) {
            /**
             * Each trip counts as 1, so the sum is the number of trips. For example, 3 trips give
             * 3f.
             */
            class TripCountSelector : (HwRealTrip) -> Float {
                override fun invoke(p1: HwRealTrip): Float {
                    return 1f
                }
            }

            class TripCountSumAggregator : (List<Float>) -> Float {
                override fun invoke(p1: List<Float>): Float {
                    return p1.sum()
                }
            }

            /**
             * Both getters build a new function object on every read. put reads each one once per
             * calculation.
             */
            override val selector: (HwRealTrip) -> Float
                get() = TripCountSelector()
            override val aggregator: (List<Float>) -> Float
                get() = TripCountSumAggregator()
        }

        class AverageSpeedStat : StatMetric(
            order = 1
        ) {
            class AverageSpeedSelector : (HwRealTrip) -> Float {
                override fun invoke(p1: HwRealTrip): Float {
                    return p1.avgSpeed
                }
            }

            class AverageSpeedAggregator : (List<Float>) -> Float {
                override fun invoke(p1: List<Float>): Float {
                    // average() on floats gives a Double, which is narrowed back to Float. It is a
                    // plain mean of the per-trip averages with no weighting, so trips at 30 and 60
                    // give 45.
                    return p1.average().toFloat()
                }
            }

            override val selector: (HwRealTrip) -> Float
                get() = AverageSpeedSelector()
            override val aggregator: (List<Float>) -> Float
                get() = AverageSpeedAggregator()
        }


        class MaxSpeedStat : StatMetric(
            order = 2
        ) {
            class MaxSpeedSelector : (HwRealTrip) -> Float {
                override fun invoke(p1: HwRealTrip): Float {
                    return p1.maxSpeed
                }
            }

            class MaxSpeedAggregator : (List<Float>) -> Float {
                override fun invoke(p1: List<Float>): Float {
                    // Walks the list keeping the largest value so far. For example, [40, 90, 70]
                    // gives 90. An empty list yields null, which becomes 0f. kotlin.math.max
                    // returns NaN if either input is NaN, so one NaN speed makes the result NaN.
                    val iterator = p1.iterator()
                    return (if (!iterator.hasNext()) null
                    else {
                        var maxElem = iterator.next()
                        while (iterator.hasNext()) {
                            val e = iterator.next()
                            maxElem = max(maxElem, e)
                        }
                        maxElem
                    }) ?: 0f
                }
            }

            override val selector: (HwRealTrip) -> Float
                get() = MaxSpeedSelector()
            override val aggregator: (List<Float>) -> Float
                get() = MaxSpeedAggregator()
        }

        class FuelStat : StatMetric(
            order = 3
        ) {
            class FuelSelector : (HwRealTrip) -> Float {
                override fun invoke(p1: HwRealTrip): Float {
                    return p1.fuel
                }
            }

            class FuelSumAggregator : (List<Float>) -> Float {
                override fun invoke(p1: List<Float>): Float {
                    // Total fuel over the trips given.
                    return p1.sum()
                }
            }

            override val selector: (HwRealTrip) -> Float
                get() = FuelSelector()

            override val aggregator: (List<Float>) -> Float
                get() = FuelSumAggregator()
        }

        class FuelCostStat : StatMetric(
            order = 4
        ) {
            class FuelCostSelector : (HwRealTrip) -> Float {
                override fun invoke(p1: HwRealTrip): Float {
                    return p1.fuelCost
                }
            }

            class FuelCostSumAggregator : (List<Float>) -> Float {
                override fun invoke(p1: List<Float>): Float {
                    // Total fuel cost over the trips given.
                    return p1.sum()
                }
            }

            override val selector: (HwRealTrip) -> Float
                get() = FuelCostSelector()
            override val aggregator: (List<Float>) -> Float
                get() = FuelCostSumAggregator()
        }

        class TravelTimeStat : StatMetric(
            order = 5
        ) {
            class TravelTimeSelector : (HwRealTrip) -> Float {
                override fun invoke(p1: HwRealTrip): Float {
                    // travelTime is converted to Float so it can go through the same float
                    // pipeline as the other metrics.
                    return p1.travelTime.toFloat()
                }
            }

            class TravelTimeSumAggregator : (List<Float>) -> Float {
                override fun invoke(p1: List<Float>): Float {
                    return p1.sum()
                }
            }

            override val selector: (HwRealTrip) -> Float
                get() = TravelTimeSelector()
            override val aggregator: (List<Float>) -> Float
                get() = TravelTimeSumAggregator()
        }

        class DistanceStat : StatMetric(
            order = 6
        ) {
            class DistanceSelector : (HwRealTrip) -> Float {
                override fun invoke(p1: HwRealTrip): Float {
                    return p1.distance
                }
            }

            class DistanceSumAggregator : (List<Float>) -> Float {
                override fun invoke(p1: List<Float>): Float {
                    // Total distance over the trips given.
                    return p1.sum()
                }
            }

            override val selector: (HwRealTrip) -> Float
                get() = DistanceSelector()
            override val aggregator: (List<Float>) -> Float
                get() = DistanceSumAggregator()
        }
    }

    fun findByOrder(i: Int): StatMetric? {
        // Searches the sorted list in order. It returns null when no stored metric has order i,
        // for example i = 7.
        return sortedStats.firstOrNull { it.order == i }
    }
}
