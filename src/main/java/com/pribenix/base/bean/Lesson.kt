package com.pribenix.base.bean

import java.io.Serializable

/**
 * 学员档案中的一节课
 */
data class Lesson(
    val lesson_id: String = "",
    val lesson_time: String = "",
    val lesson_type: String = "",
    val lesson_type_name: String = "",
    val lesson_evaluate: String = "",
    val product_name: String = "",
    val teacher_name: String = ""
) : Serializable
