/*
 * The statistic periods; selectTimeRange maps ALL_TIME to a lower bound of 0.
 */
package app.statistics

enum class TimeRange {
	DAY,  WEEK, MONTH, ALL_TIME
}
