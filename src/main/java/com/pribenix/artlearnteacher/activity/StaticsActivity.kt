/*
 * Shows a teacher's lesson counts for today, yesterday, this month and last month, and lets each
 * count open a course list filtered to the matching date range. On init the activity subscribes to
 * the homeData LiveData of a BViewModel, then asks the view model to load, and the observer copies
 * each string field of the TeacherHomeBean into its TextView. Twenty-four RelativeLayout tiles
 * each start HomeCourseActivity with a start date, an end date and three string codes, and the
 * dates are computed when the tile is tapped. Other screens open it through the companion launch.
 */
package com.pribenix.artlearnteacher.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pribenix.apublic.course.HomeCourseActivity
import com.pribenix.artlearnteacher.R
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.TeacherHomeBean
import com.pribenix.base.utils.DateUtils

/**
 * The layout is handed to BaseActivity through the constructor argument, and init below is where
 * views are looked up, so every findViewById here relies on that layout already being set.
 */
class StaticsActivity  : BaseActivity(R.layout.activity_statics) {

    /**
     * Created on first access through a ViewModelProvider scoped to this activity, so the same
     * instance and its homeData survive a configuration change, and the observer in init
     * reattaches to data already loaded.
     */
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun init() {

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text="课时数据"
        // The observer is bound to this activity's lifecycle, so it receives values only while the
        // screen is at least started and is dropped on destroy. It is registered before
        // getHomeData so the result of that request is rendered once it arrives.
        mViewModel.homeData.observe(this, Observer<TeacherHomeBean> {
            // A null emission skips the whole block and leaves the previous numbers on screen.
            // Inside run, it still names the observer's bean.
            it?.run { 
                findViewById<TextView>(R.id.tv_course_num_day).text= it.day_main//日课-主播
                findViewById<TextView>(R.id.tv_student_num_day).text= it.day_training//日课-培训
                findViewById<TextView>(R.id.tv_visist_num_day).text= it.day_try//日课-体验
                findViewById<TextView>(R.id.tv11_day).text= it.day_main_finish//日完成
                findViewById<TextView>(R.id.tv22_day).text= it.day_training_finish
                findViewById<TextView>(R.id.tv33_day).text= it.day_try_finish

                findViewById<TextView>(R.id.tv_course_num_month).text= it.month_main//月课-主播
                findViewById<TextView>(R.id.tv_student_num_month).text= it.month_training//月课-培训
                findViewById<TextView>(R.id.tv_visist_num_month).text= it.month_try//月课-体验
                findViewById<TextView>(R.id.tv11_month).text= it.month_main_finish//月完成
                findViewById<TextView>(R.id.tv22_month).text= it.month_training_finish
                findViewById<TextView>(R.id.tv33_month).text= it.month_try_finish

                // Views whose ids end in _week are filled with the yesterday fields, not weekly
                // ones. The rl7 to rl12 tiles that open lists for these counts also use yesterday
                // as both ends of the range.
                findViewById<TextView>(R.id.tv_course_num_week).text= it.yesterday_main//昨日课-主播
                findViewById<TextView>(R.id.tv_student_num_week).text= it.yesterday_training//昨日课-培训
                findViewById<TextView>(R.id.tv_visist_num_week).text= it.yesterday_try//昨日课-体验
                findViewById<TextView>(R.id.tv11_week).text= it.yesterday_main_finish//昨日完成
                findViewById<TextView>(R.id.tv22_week).text= it.yesterday_training_finish
                findViewById<TextView>(R.id.tv33_week).text= it.yesterday_try_finish

                // Likewise the _year views hold last-month figures, matching the rl19 to rl24
                // tiles that query last month's start and end.
                findViewById<TextView>(R.id.tv_course_num_year).text= it.last_month_main//上月课-主播
                findViewById<TextView>(R.id.tv_student_num_year).text= it.last_month_training//上月课-培训
                findViewById<TextView>(R.id.tv_visist_num_year).text= it.last_month_try//上月课-体验
                findViewById<TextView>(R.id.tv11_year).text= it.last_month_main_finish//上月完成
                findViewById<TextView>(R.id.tv22_year).text= it.last_month_training_finish
                findViewById<TextView>(R.id.tv33_year).text= it.last_month_try_finish

                // The four time labels use week_update_time and year_update_time for the yesterday
                // and last-month blocks. String interpolation prints a null field as the text
                // null.
                findViewById<TextView>(R.id.tv_day_time).text="最新更新时间：${it.day_update_time}"
                findViewById<TextView>(R.id.tv_week_time).text="最新更新时间：${it.week_update_time}"
                findViewById<TextView>(R.id.tv_month_time).text="最新更新时间：${it.month_update_time}"
                findViewById<TextView>(R.id.tv_year_time).text="最新更新时间：${it.year_update_time}"
            }
        })
        // Triggers the load, and results come back only through the observer above. This activity
        // makes the call nowhere else, so the numbers are fetched once per init.
        mViewModel.getHomeData()

        //日课-主播正课（全部）
        findViewById<RelativeLayout>(R.id.rl1).setOnClickListener {
            // Each tile follows one pattern. The "all" tiles pass an empty third argument and a
            // last argument of 1, and the "finished" tiles pass 2 and 0. The fourth argument is 1,
            // 2 or 9 for the first, second and third tile of each group. For example, rl5 sends
            // today, today, 2, 2, 0. The date is read inside the click, so a screen left open past
            // midnight queries the new day.
            val today = DateUtils.getToday()
            HomeCourseActivity.launch(this, today, DateUtils.getToday(), "", "1","1")
        }
        //日课-培训正课（全部）
        findViewById<RelativeLayout>(R.id.rl2).setOnClickListener {
            val today = DateUtils.getToday()
            HomeCourseActivity.launch(this, today, DateUtils.getToday(), "", "2","1")
        }
        //日课-体验课（全部）
        findViewById<RelativeLayout>(R.id.rl3).setOnClickListener {
            val today = DateUtils.getToday()
            HomeCourseActivity.launch(this, today, DateUtils.getToday(), "", "9","1")
        }
        //日课-主播课已完成
        findViewById<RelativeLayout>(R.id.rl4).setOnClickListener {
            val today = DateUtils.getToday()
            HomeCourseActivity.launch(this, today, DateUtils.getToday(), "2", "1","0")
        }
        //日课-培训课已完成
        findViewById<RelativeLayout>(R.id.rl5).setOnClickListener {
            val today = DateUtils.getToday()
            HomeCourseActivity.launch(this, today, DateUtils.getToday(), "2", "2","0")
        }
        //日课-体验课已完成
        findViewById<RelativeLayout>(R.id.rl6).setOnClickListener {
            val today = DateUtils.getToday()
            HomeCourseActivity.launch(this, today, DateUtils.getToday(), "2", "9","0")
        }

        //昨日主播课（全部）
        findViewById<RelativeLayout>(R.id.rl7).setOnClickListener {
            // Start and end are the same date, so the list covers a single day.
            val sDateStr = DateUtils.getYesterday()
            val eDateStr = DateUtils.getYesterday()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "", "1","1")
        }
        //昨日培训课（全部）
        findViewById<RelativeLayout>(R.id.rl8).setOnClickListener {
            val sDateStr = DateUtils.getYesterday()
            val eDateStr = DateUtils.getYesterday()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "", "2","1")
        }
        //昨日体验课（全部）
        findViewById<RelativeLayout>(R.id.rl9).setOnClickListener {
            val sDateStr = DateUtils.getYesterday()
            val eDateStr = DateUtils.getYesterday()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "", "9","1")
        }
        //昨日主播课已完成
        findViewById<RelativeLayout>(R.id.rl10).setOnClickListener {
            val sDateStr = DateUtils.getYesterday()
            val eDateStr = DateUtils.getYesterday()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "2", "1","0")
        }
        //昨日培训课已完成
        findViewById<RelativeLayout>(R.id.rl11).setOnClickListener {
            val sDateStr = DateUtils.getYesterday()
            val eDateStr = DateUtils.getYesterday()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "2", "2","0")
        }
        //昨日体验课已完成
        findViewById<RelativeLayout>(R.id.rl12).setOnClickListener {
            val sDateStr = DateUtils.getYesterday()
            val eDateStr = DateUtils.getYesterday()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "2", "9","0")
        }

        //月课-主播正课（全部）
        findViewById<RelativeLayout>(R.id.rl13).setOnClickListener {
            // The range runs from the month's start to its end as DateUtils reports them, and both
            // bounds are evaluated at the moment of the tap.
            val sDateStr = DateUtils.getMonthStart()
            val eDateStr = DateUtils.getMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "", "1","1")
        }
        //月课-培训正课（全部）
        findViewById<RelativeLayout>(R.id.rl14).setOnClickListener {
            val sDateStr = DateUtils.getMonthStart()
            val eDateStr = DateUtils.getMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "", "2","1")
        }
        //月课-体验课（全部）
        findViewById<RelativeLayout>(R.id.rl15).setOnClickListener {
            val sDateStr = DateUtils.getMonthStart()
            val eDateStr = DateUtils.getMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "", "9","1")
        }
        //月课-主播课已完成
        findViewById<RelativeLayout>(R.id.rl16).setOnClickListener {
            val sDateStr = DateUtils.getMonthStart()
            val eDateStr = DateUtils.getMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "2", "1","0")
        }
        //月课-培训课已完成
        findViewById<RelativeLayout>(R.id.rl17).setOnClickListener {
            val sDateStr = DateUtils.getMonthStart()
            val eDateStr = DateUtils.getMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "2", "2","0")
        }
        //月课-体验课已完成
        findViewById<RelativeLayout>(R.id.rl18).setOnClickListener {
            val sDateStr = DateUtils.getMonthStart()
            val eDateStr = DateUtils.getMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "2", "9","0")
        }

        //上月主播课（全部）
        findViewById<RelativeLayout>(R.id.rl19).setOnClickListener {
            // Same pattern with the previous month's bounds. Tapping rl19 sends the last-month
            // start, the last-month end, an empty string, 1 and 1.
            val sDateStr = DateUtils.getLastMonthStart()
            val eDateStr = DateUtils.getLastMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "", "1","1")
        }
        //上月培训课（全部）
        findViewById<RelativeLayout>(R.id.rl20).setOnClickListener {
            val sDateStr = DateUtils.getLastMonthStart()
            val eDateStr = DateUtils.getLastMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "", "2","1")
        }
        //上月体验课（全部）
        findViewById<RelativeLayout>(R.id.rl21).setOnClickListener {
            val sDateStr = DateUtils.getLastMonthStart()
            val eDateStr = DateUtils.getLastMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "", "9","1")
        }
        //上月主播课已完成
        findViewById<RelativeLayout>(R.id.rl22).setOnClickListener {
            val sDateStr = DateUtils.getLastMonthStart()
            val eDateStr = DateUtils.getLastMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "2", "1","0")
        }
        //上月培训课已完成
        findViewById<RelativeLayout>(R.id.rl23).setOnClickListener {
            val sDateStr = DateUtils.getLastMonthStart()
            val eDateStr = DateUtils.getLastMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "2", "2","0")
        }
        //上月体验课已完成
        findViewById<RelativeLayout>(R.id.rl24).setOnClickListener {
            val sDateStr = DateUtils.getLastMonthStart()
            val eDateStr = DateUtils.getLastMonthEnd()
            HomeCourseActivity.launch(this, sDateStr, eDateStr, "2", "9","0")
        }

    }
    
    companion object{
        /**
         * Starts the screen with a plain explicit Intent and no extras, because everything shown
         * is loaded afterwards by the view model.
         */
        fun launch(context: Context){
            context.startActivity(Intent(context,StaticsActivity::class.java))
        }
    }
}
