/*
 * Holds one snapshot of a teacher's home figures as a flat, immutable set of text fields. Each
 * field defaults to an empty string, so an instance can be built with any subset of values. Being
 * Serializable, it can be written whole to a Java object stream or put into an Android Bundle.
 */
package com.pribenix.teacher.api.home

import java.io.Serializable

/**
 * Counts and money amounts are kept as strings, so callers must parse them and handle the empty
 * default. Because every parameter has a default, Kotlin also generates a no-argument constructor
 * on the JVM. The day, week, month and year groups each pair a main, training and try value with a
 * matching _finish field.
 */
data class TeacherHomeData(
    val product_count:String = "",
    val student_count:String = "",
    val visit_count:String = "",
    val lesson_count:String = "",
    val lesson_on:String = "",
    val lesson_off:String = "",
    val lesson_today:String = "",
    val lesson_week:String = "",
    val lesson_month:String = "",
    val money_all:String = "",
    val money_payed:String = "",
    val money_pay:String = "",
    val yuntuvideo:String = "",
    val sdkappld:String = "",
    val user_trtc_id:String = "",
    val user_trtc_sig:String = "",
    val room_number:String = "",
    val lesson_month_finish:String = "",
    val day_main:String = "",
    val day_main_finish:String = "",
    val day_training:String = "",
    val day_training_finish:String = "",
    val day_try:String = "",
    val day_try_finish:String = "",
    val week_main:String = "",
    val week_main_finish:String = "",
    val week_training:String = "",
    val week_training_finish:String = "",
    val week_try:String = "",
    val week_try_finish:String = "",
    val month_main:String = "",
    val month_main_finish:String = "",
    val month_training:String = "",
    val month_training_finish:String = "",
    val month_try:String = "",
    val month_try_finish:String = "",
    val year_main:String = "",
    val year_main_finish:String = "",
    val year_training:String = "",
    val year_training_finish:String = "",
    val year_try:String = "",
    val year_try_finish:String = "",
):Serializable
