/*
 * Shows a teacher's course figures for today, this week, this month and this year, and turns each
 * figure's row into a shortcut to HomeCourseActivity. The caller starts the screen through launch,
 * which stores a TeacherHomeData under the "data" extra. init reads it back under the same key,
 * copies six fields for each period into the text views, and then attaches 24 click listeners.
 * Every listener opens HomeCourseActivity with a date range for its period, worked out when the
 * row is tapped, and a fixed pair of string arguments.
 */
package com.pribenix.teacher.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.pribenix.apublic.course.HomeCourseActivity
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.DateUtils
import com.pribenix.teacher.R
import com.pribenix.teacher.api.home.TeacherHomeData
import kotlinx.android.synthetic.main.activity_statics.*

class StaticsActivity : BaseActivity(R.layout.activity_statics) {
    companion object {
        /**
         * Puts the object in the Intent with putExtra, which needs a Serializable value here
         * because init reads it back with getSerializableExtra. The "data" key must stay the same
         * in both places.
         */
        fun launch(context: Context, data: TeacherHomeData) {
            val intent = Intent(context, StaticsActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }



    // Most views are reached through kotlinx synthetic properties generated from activity_statics.
    // The title is looked up by id with findViewById.
    override fun init() {
        imgBack.setOnClickListener { finish() }
        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = "课程数据"
        // The cast is non-null, so starting this screen without the "data" extra, for example with
        // a plain Intent instead of launch, throws here before any view is filled.
        val data = intent.getSerializableExtra("data") as TeacherHomeData

        // Each period block fills six views in the same order: main, main_finish, training,
        // training_finish, try, try_finish. The view suffix (_day, _week, _month, _year) must
        // match the field prefix, or figures land under the wrong period.
        tv_course_num_day.setText(data.day_main)//课程数量  总课的课程数量
        tv_student_num_day.setText(data.day_main_finish)//学生人数 总课的上课人数
        tv_visist_num_day.setText(data.day_training)//回访数量
        tv11_day.setText(data.day_training_finish)//回访人数
        tv22_day.setText(data.day_try)//体验课程数量
        tv33_day.setText(data.day_try_finish)//体验课程人数

        // The month block comes before the week block. Each assignment is independent, so this
        // order has no effect on the result.
        tv_course_num_month.setText(data.month_main)//课程数量 总课的课程数量
        tv_student_num_month.setText(data.month_main_finish)//学生人数 总课的上课人数
        tv_visist_num_month.setText(data.month_training)//回访数量
        tv11_month.setText(data.month_training_finish)//回访人数
        tv22_month.setText(data.month_try)//体验课程数量
        tv33_month.setText(data.month_try_finish)//体验课程人数

        tv_course_num_week.setText(data.week_main)//课程数量  总课的课程数量
        tv_student_num_week.setText(data.week_main_finish)//学生人数 总课的上课人数
        tv_visist_num_week.setText(data.week_training)//回访数量
        tv11_week.setText(data.week_training_finish)//回访人数
        tv22_week.setText(data.week_try)//体验课程数量
        tv33_week.setText(data.week_try_finish)//体验课程人数

        tv_course_num_year.setText(data.year_main)//课程数量  总课的课程数量
        tv_student_num_year.setText(data.year_main_finish)//学生人数 总课的上课人数
        tv_visist_num_year.setText(data.year_training)//回访数
        tv11_year.setText(data.year_training_finish)//回访人数
        tv22_year.setText(data.year_try)//体验课程数
        tv33_year.setText(data.year_try_finish)//体验课程人数


        // Rows rl1 to rl6 cover today only, since start and end both come from
        // DateUtils.getToday(). Within each period, odd-numbered rows pass "" and even-numbered
        // rows pass "2" as the fourth argument. The fifth argument goes "1", "1", "2", "2", "9",
        // "9" across the six rows. The dates are read inside the lambda, so a screen left open
        // past midnight uses the new date.
        rl1.setOnClickListener {
            HomeCourseActivity.launch(this, DateUtils.getToday(), DateUtils.getToday(), "", "1")
        }
        rl2.setOnClickListener {
            HomeCourseActivity.launch(this, DateUtils.getToday(), DateUtils.getToday(), "2", "1")

        }
        rl3.setOnClickListener {
            HomeCourseActivity.launch(this, DateUtils.getToday(), DateUtils.getToday(), "", "2")

        }
        rl4.setOnClickListener {
            HomeCourseActivity.launch(this, DateUtils.getToday(), DateUtils.getToday(), "2", "2")

        }
        rl5.setOnClickListener {
            HomeCourseActivity.launch(this, DateUtils.getToday(), DateUtils.getToday(), "", "9")

        }
        rl6.setOnClickListener {
            HomeCourseActivity.launch(this, DateUtils.getToday(), DateUtils.getToday(), "2", "9")
        }
        // Rows rl7 to rl12 repeat the same six argument pairs as rl1 to rl6, but span
        // DateUtils.getWeekStart() to getWeekEnd().
        rl7.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getWeekStart(),
                DateUtils.getWeekEnd(),
                "",
                "1"
            )
        }
        rl8.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getWeekStart(),
                DateUtils.getWeekEnd(),
                "2",
                "1"
            )

        }
        rl9.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getWeekStart(),
                DateUtils.getWeekEnd(),
                "",
                "2"
            )

        }
        rl10.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getWeekStart(),
                DateUtils.getWeekEnd(),
                "2",
                "2"
            )

        }
        rl11.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getWeekStart(),
                DateUtils.getWeekEnd(),
                "",
                "9"
            )

        }
        rl12.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getWeekStart(),
                DateUtils.getWeekEnd(),
                "2",
                "9"
            )
        }
        // Rows rl13 to rl18 repeat the six argument pairs with the range from getMonthStart() to
        // getMonthEnd().
        rl13.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "",
                "1"
            )
        }
        rl14.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "2",
                "1"
            )

        }
        rl15.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "",
                "2"
            )

        }
        rl16.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "2",
                "2"
            )

        }
        rl17.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "",
                "9"
            )

        }
        rl18.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "2",
                "9"
            )
        }
        // Rows rl19 to rl24 repeat the six argument pairs with the range from getYearStart() to
        // getYearEnd().
        rl19.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getYearStart(),
                DateUtils.getYearEnd(),
                "",
                "1"
            )
        }
        rl20.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getYearStart(),
                DateUtils.getYearEnd(),
                "2",
                "1"
            )

        }
        rl21.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getYearStart(),
                DateUtils.getYearEnd(),
                "",
                "2"
            )
        }
        rl22.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getYearStart(),
                DateUtils.getYearEnd(),
                "2",
                "2"
            )
        }
        rl23.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getYearStart(),
                DateUtils.getYearEnd(),
                "",
                "9"
            )
        }
        // rl24 is the last row: year range, "2", "9". Adding or moving a row means keeping the
        // layout id, its period range and its argument pair in step with the figures shown next to
        // it.
        rl24.setOnClickListener {
            HomeCourseActivity.launch(
                this,
                DateUtils.getYearStart(),
                DateUtils.getYearEnd(),
                "2",
                "9"
            )
        }

    }
}
