/*
 * Home response whose defaults give an empty code and message and an empty data object when
 * constructed without arguments.
 */
package com.pribenix.teacher.api.home

data class TeacherHomeResponse(
    val code: String = "",
    val msg: String = "",
    val data: TeacherHomeData = TeacherHomeData()
)
