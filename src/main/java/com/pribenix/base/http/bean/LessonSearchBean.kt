package com.pribenix.base.http.bean

/**
 * 学生课时基本信息
 */
data class LessonSearchBean(
    val student_id: String = "",
    val student_name: String = "",
    val student_img_url: String = "",
    val product_name: String = "",
    val lesson_sum: String = "",
    val lesson_used: String = "",
    val lesson_left: String = ""
)
