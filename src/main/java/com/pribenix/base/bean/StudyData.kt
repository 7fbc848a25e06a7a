/*
 * Immutable record of one lesson that ties a lesson, product, teacher and user together with
 * status and timing fields.
 */
package com.pribenix.base.bean

/**
 * Fields such as rownumber, lesson_start and lesson_end are Strings, so callers must parse them
 * before numeric comparison or sorting.
 */
data class StudyData(
    val id: String,
    val is_evaluate: String,
    val lesson_end: String,
    val lesson_id: String,
    val lesson_name: String,
    val lesson_start: String,
    val lesson_status: String,
    val lesson_status_name: String,
    val lesson_time: String,
    val lesson_times: String,
    val product_id: String,
    val product_name: String,
    val rownumber: String,
    val teacher_id: String,
    val user_avatar: String,
    val user_id: String,
    val user_name: String,
    val lesson_type: String
)
