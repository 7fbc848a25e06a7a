/*
 * Holds the details of one lesson as a single immutable record: scalar values such as times,
 * counts and the show flags are all typed as String, and the nested records come as lists. Callers
 * must parse any numeric or flag value themselves.
 */
package com.pribenix.base.http.bean

import com.pribenix.base.bean.LessonDetails
import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode and copy use every constructor property. Java
 * serialization also writes the three nested lists, so LessonDetails, StudentUser and TeacherUser
 * must be Serializable too, or writing this object fails.
 */
data class LessonDetailBean(
    val appid: String,
    val student_tips: String,
    val teacher_tips: String,
    val course_duration: String,
    val id: String,
    val lead_time: String,
    val lesson_details: List<LessonDetails>,
    val lesson_end: String,
    val lesson_online: String,
    val lesson_online_name: String,
    val lesson_start: String,
    val lesson_status: String,
    val lesson_status_name: String,
    val lesson_time: String,
    val lesson_type: String,
    val lesson_type_name: String,
    val product_id: String,
    val product_img_url: String,
    val product_name: String,
    val room_number: String,
    val room_type: String,
    val sdkappld: String,
    val share_content: String,
    val share_img_url: String,
    val share_title: String,
    val share_url: String,
    val student_user: List<StudentUser>,
    val teacher_user: List<TeacherUser>,
    val window_count: String,
    val yuntuvideo: String,
    val video_time: String,
    val c_show: String,
    val c_type: String,
    val c_type_name: String,
    val c_time: String,
    val c_img_url: String,
    val c_address: String,
    val c_remarks: String,
    val ev_show: String,
    val jtk_daka_show: String,
    val jtk_qingjia_show: String,
    val jtk_kuangke_show: String,
    val jtk_tiaoke_show: String,
    val jtk_dangan_show: String,
    val jtk_quanxuan_show: String,
    val jtk_fanxuan_show: String,
    val jtk_checkbox_show: String


) : Serializable
