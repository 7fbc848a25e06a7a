package com.pribenix.base.bean

import java.io.Serializable

/**
 * 教师首页数据
 */
data class TeacherHomeBean(
        val product_count: String ="", //我的课程数量
        val student_count: String ="", //我的学员数量
        val visit_count: String ="", //授权链接访问数量
        val lesson_count: String ="", //通告数量
        val lesson_on: String ="", //已上开班数量
        val lesson_off: String ="", //未上开班数量
        val lesson_today: String ="", //今天课程列表
        val lesson_week: String ="", //本周课程列表
        val lesson_month: String ="", //本月课表
        val money_all: String ="", //总收益：￥
        val money_payed: String ="", //已支付:￥
        val money_pay: String ="", //待支付：￥
        val yuntuvideo: String ="", //云图视频
        val sdkappld: String ="", //腾讯应用id
        val user_trtc_id: String ="", //用户ID
        val user_trtc_sig: String ="", //用户签名
        val room_number: String ="", //教室ID
        val lesson_month_finish: String ="", //结课
        val day_main: String ="", //今日正课
        val day_main_finish: String ="", //完成今日正课
        val day_training: String ="", //今日陪练
        val day_training_finish: String ="", //完成今日陪练
        val day_try: String ="", //今日试听
        val day_try_finish: String ="", //完成今日试听
        val week_main: String ="", //本周正课
        val week_main_finish: String ="", //完成本周正课
        val week_training: String ="", //本周陪练
        val week_training_finish: String ="", //完成本周陪练
        val week_try: String ="", //本周试听
        val week_try_finish: String ="", //本周完成试听
        val yesterday_main: String ="", //昨日正课
        val yesterday_main_finish: String ="", //完成昨日正课
        val yesterday_training: String ="", //昨日陪练
        val yesterday_training_finish: String ="", //完成昨日陪练
        val yesterday_try: String ="", //昨日试听
        val yesterday_try_finish: String ="", //完成昨日试听
        val month_main: String ="", //本月正课
        val month_main_finish: String ="", //完成本月正课
        val month_training: String ="", //本月陪练
        val month_training_finish: String ="", //完成本月陪练
        val month_try: String ="", //本月试听
        val month_try_finish: String ="", //完成本月试听
        val year_main: String ="", //本年正课
        val year_main_finish: String ="", //完成本年正课
        val year_training: String ="", //本年陪练
        val year_training_finish: String ="", //完成本年陪练
        val year_try: String ="", //本年试听
        val year_try_finish: String ="", //完成本年试听
        val last_month_main: String ="", //上月正课
        val last_month_main_finish: String ="", //完成上月正课
        val last_month_training: String ="", //上月陪练
        val last_month_training_finish: String ="", //完成上月陪练
        val last_month_try: String ="", //上月试听
        val last_month_try_finish: String ="", //完成上月试听
        val day_update_time: String ="", //日更新时间
        val week_update_time: String ="", //周更新时间
        val month_update_time: String ="", //月更新时间
        val year_update_time: String ="" //年更新时间
) : Serializable
