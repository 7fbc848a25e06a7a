/*
 * One lesson type with its week_list, where each TeacherWeekTime holds week, week_name, type, txt
 * and status strings.
 */
package com.pribenix.base.bean

/**
 * 老师上课时间，按星期
 */
data class TeacherTimeBean(
    val lesson_type: String = "",
    val week_list: List<TeacherWeekTime> = listOf()
)

data class TeacherWeekTime(
    val week: String = "",
    val week_name: String = "",
    val type: String = "",
    val txt: String = "",
    val status: String = ""
)
