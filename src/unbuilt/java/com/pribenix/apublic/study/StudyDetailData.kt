/*
 * Holds the details of one lesson as a single immutable value: lesson timing, product, room,
 * teacher and user fields as strings, plus lists of student, partner and teacher users.
 */
package com.pribenix.apublic.study

/**
 * Every property is non-null with no default, so each must be supplied on construction. Dates,
 * times and ids stay plain strings with no parsing here. student_list holds PartnerUser items, not
 * StudentUser.
 */
data class StudyDetailData(
    val lesson_date: String,
    val lesson_end: String,
    val lesson_id: String,
    val lesson_name: String,
    val lesson_start: String,
    val lesson_time: String,
    val product_id: String,
    val product_img_url: String,
    val product_info: String,
    val product_name: String,
    val room_number: String,
    val student_user: List<StudentUser>,
    val student_list: List<PartnerUser>,
    val teacher_id: String,
    val teacher_img_url: String,
    val teacher_info: String,
    val teacher_name: String,
    val teacher_user: List<TeacherUser>,
    val user_id: String,
    val user_img_url: String,
    val user_name: String,
    val room_type: String,
    val lead_time: String
)
