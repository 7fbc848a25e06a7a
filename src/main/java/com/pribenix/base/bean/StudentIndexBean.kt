package com.pribenix.base.bean

/**
 * 学生首页
 */
data class StudentIndexBean(
    val lesson_list: List<StudyData> = listOf()
)
