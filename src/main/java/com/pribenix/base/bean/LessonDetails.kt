/*
 * Holds one lesson's details as a serializable value: clock-in record, evaluation text and media,
 * lesson counts, user data and display flags, with nested lists of image and video beans.
 */
package com.pribenix.base.bean

import java.io.Serializable

/**
 * Counts and the 0/1 show flags are all Strings, so callers compare or parse text. isSelected is
 * the only mutable field and defaults to true. As a constructor property it is part of equals and
 * hashCode, so toggling it changes equality.
 */
data class LessonDetails(
    val face_img: String,
    val clock_address: String,
    val clock_imgs: List<ImageUrlBean>,
    val clock_remarks: String,
    val clock_time:String,
    val clock_img_url:String,
    val clock_type:String,
    val clock_type_name:String,
    val evaluate_content:String,//课程评价
    val leave_status_name:String,
    val evaluate_status_name:String,
    val leave_status:String,
    val evaluate_imgs:List<ImageUrlBean>,//课程评价图
    val evaluate_videos: List<VideoUpdateBean>,//课程评价视频
    val evaluate_video_url: String,//课程评价视频地址
    val lesson_length:String,//课程时长
    val lesson_no:String,//课次
    val lesson_sum:String,//总课程
    val user_id:String,
    val user_img_url:String,//用户头像
    val user_name:String,//用户名
    val coment_points:String,//学生点评
    val comment_content:String,//课评内容
    val comment_time:String,//课评时间
    val lesson_off:String,
    val lesson_used:String,
    val lesson_on:String,
    val expiration_date:String,//有效期
    val archives_show:String,//成长档案 显示：1是 ，0否
    val clock_show:String,//打卡作业 显示：1是 ，0否
    val user_sub_id:String,
    val lesson_details_id:String,
    var isSelected:Boolean = true//是否选中
): Serializable
