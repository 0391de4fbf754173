/*
 * Lower bounds for time-range filters: the start (local midnight) of the current day, of the
 * current week (the default locale's first day of the week) and of the current month, in epoch
 * milliseconds. Trip history and statistics filter trips by these.
 */
package app.util

import java.util.Calendar

object DateUtils {
    @JvmStatic
    fun startOfDay(): Long = midnight(Calendar.getInstance()).timeInMillis

    @JvmStatic
    fun startOfWeek(): Long = midnight(Calendar.getInstance()).apply { set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }.timeInMillis

    @JvmStatic
    fun startOfMonth(): Long = midnight(Calendar.getInstance()).apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis

    private fun midnight(calendar: Calendar): Calendar = calendar.apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
