/*
 * Builds yyyy-MM-dd strings for today, yesterday and the bounds of the current week, month and
 * year, plus the previous month. Each call starts from a fresh Calendar, so the calls share no
 * state.
 */
package com.pribenix.base.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 统计用日期，格式 yyyy-MM-dd；一周从周一开始
 */
object DateUtils {

    private fun format(calendar: Calendar): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time)

    private fun today(): Calendar = Calendar.getInstance()

    @JvmStatic
    fun getToday(): String = format(today())

    @JvmStatic
    fun getYesterday(): String = format(today().apply { add(Calendar.DAY_OF_MONTH, -1) })

    @JvmStatic
    fun getWeekStart(): String = format(today().apply {
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d+5)%7 gives the days since Monday.
        // For example, Wednesday 4 gives 2 and Sunday 1 gives 6.
        add(Calendar.DAY_OF_MONTH, -((get(Calendar.DAY_OF_WEEK) + 5) % 7))
    })

    @JvmStatic
    fun getWeekEnd(): String = format(today().apply {
        // Moves ahead by the days left until Sunday: Wednesday moves 6-2=4 days, and Sunday moves
        // 0.
        add(Calendar.DAY_OF_MONTH, 6 - ((get(Calendar.DAY_OF_WEEK) + 5) % 7))
    })

    @JvmStatic
    fun getMonthStart(): String = format(today().apply { set(Calendar.DAY_OF_MONTH, 1) })

    @JvmStatic
    fun getMonthEnd(): String = format(today().apply {
        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
    })

    @JvmStatic
    fun getLastMonthStart(): String = format(today().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        // The day is set to 1 before stepping back a month, so the result is always the first of
        // the previous month.
        add(Calendar.MONTH, -1)
    })

    @JvmStatic
    fun getLastMonthEnd(): String = format(today().apply {
        set(Calendar.DAY_OF_MONTH, 1)
        // The day before the first of this month is the last day of last month. For example, 1
        // March minus one day gives 28 or 29 February.
        add(Calendar.DAY_OF_MONTH, -1)
    })

    @JvmStatic
    fun getYearStart(): String = format(today().apply { set(Calendar.DAY_OF_YEAR, 1) })

    @JvmStatic
    fun getYearEnd(): String = format(today().apply {
        set(Calendar.DAY_OF_YEAR, getActualMaximum(Calendar.DAY_OF_YEAR))
    })
}
