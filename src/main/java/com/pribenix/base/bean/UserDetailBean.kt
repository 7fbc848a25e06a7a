/*
 * Holds one student's detail record as a data class; dates, lesson counts and the percent are
 * plain strings, and lessons and categories are nested lists.
 */
package com.pribenix.base.bean

data class UserDetailBean(
    val date_begin: String,
    val date_recent: String,
    val date_reg: String,
    val exceed_percent: String,
    val lesson_list: List<Lesson>,
    val lesson_main: String,
    val lesson_sparring: String,
    val lesson_sum: String,
    val product_name: String,
    val student_id: String,
    val student_img_url: String,
    val student_name: String,
    val student_plan: String,
    val category_list: List<Category>
)
