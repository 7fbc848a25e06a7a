/*
 * Covers the statistics, income and salary screens and the older teacher package's screens,
 * checking shown counts against the server store. text reads a TextView by its id name. host
 * attaches a fragment to a bare FragmentActivity's content view, so fragments can be tested
 * without their usual parent screen. Counts come from lessons, rows and call, so expectations
 * follow whatever the store holds.
 */
package com.pribenix.artlearnteacher

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.pribenix.AppTest
import com.pribenix.apublic.course.HomeCourseActivity
import com.pribenix.apublic.sheet.SheetsActivity
import com.pribenix.apublic.study.TeacherPartnerDetailActivity
import com.pribenix.apublic.teacher.SalaryList
import com.pribenix.artlearnteacher.activity.StaticsActivity
import com.pribenix.artlearnteacher.main.MainActivity
import com.pribenix.artlearnteacher.mine.MyIncomeActivity
import com.pribenix.base.utils.DateUtils
import com.pribenix.teacher.api.home.TeacherHomeData
import com.pribenix.teacher.home.HomeFragment
import com.pribenix.teacher.tools.TeacherToolFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class ScreensTest : AppTest() {
    private fun text(id: String) = view<TextView>(id).text.toString()

    private fun host(f: Fragment) = open(FragmentActivity::class.java).also {
        // commitNow attaches the fragment before returning, so its views exist for click and text,
        // and idle then runs its loading callbacks.
        it.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        idle()
    }

    @Test
    fun staticsShowsFourPeriodsAndATileOpensItsCourseList() {
        login()
        val statics = open(StaticsActivity::class.java)
        // The four periods are today, yesterday, this month and last month, each paired with its
        // own lessons arguments.
        val (day, yesterday) = DateUtils.getToday() to DateUtils.getYesterday()
        val (month, monthEnd) = DateUtils.getMonthStart() to DateUtils.getMonthEnd()
        val (last, lastEnd) = DateUtils.getLastMonthStart() to DateUtils.getLastMonthEnd()
        // joinToString on both sides turns four counts and four texts into a single comparison.
        assertEquals(listOf(lessons(day, day, "1"), lessons(yesterday, yesterday, "1"), lessons(month, monthEnd, "2"),
            lessons(last, lastEnd, "9", "2")).joinToString(),
            listOf("tv_course_num_day", "tv_course_num_week", "tv_student_num_month", "tv33_year").joinToString { text(it) })
        click("rl22")
        val intent = started(statics)!!
        // rl22 opens last month's list with status 2 and lessonType 1, all passed as strings.
        assertEquals(listOf(last, lastEnd, "2", "1"), listOf("start", "end", "status", "lessonType").map { intent.getStringExtra(it) })
        val list = open(HomeCourseActivity::class.java, intent)
        assertEquals("主播正课（已完成）", text("tvTitle"))
        // The list size matches the store's count for last month with arguments 1 and 2.
        assertEquals(lessons(last, lastEnd, "1", "2"), listRows().size)
        tapListRow(0)
        assertEquals(TeacherPartnerDetailActivity::class.java.name, started(list)!!.component!!.className)
    }

    @Test
    fun incomeAndSalaryListShowTheServersRecords() {
        login()
        open(MyIncomeActivity::class.java)
        // Each list has one row per record the store returns for that call.
        assertEquals(rows("SalaryRecordList").size(), listRows("rvIncome").size)
        open(SalaryList::class.java)
        assertEquals(rows("SalaryList").size(), listRows().size)
    }

    @Test
    fun olderTeacherScreensRunOnTheirOwn() {
        login()
        val splash = open(com.pribenix.teacher.splash.SplashActivity::class.java)
        // Agreeing to the privacy notice and skipping the countdown leads to MainActivity.
        click("tvPrivacyAgree")
        click("tvLoadingSkip")
        assertEquals(MainActivity::class.java.name, started(splash)!!.component!!.className)
        host(HomeFragment.newInstance())
        assertEquals(lessons(DateUtils.getMonthStart(), DateUtils.getMonthEnd(), "2").toString(), text("tv33"))
        // The home data is parsed from the store's TeacherIndex reply and passed to the screen as
        // an extra.
        val data = Gson().fromJson(call("TeacherIndex")["data"], TeacherHomeData::class.java)
        val statics = open(com.pribenix.teacher.activity.StaticsActivity::class.java,
            Intent(app, com.pribenix.teacher.activity.StaticsActivity::class.java).putExtra("data", data))
        assertEquals(data.week_try, text("tv22_week"))
        click("rl24")
        // rl24 opens a list that starts at the beginning of the year.
        assertEquals(DateUtils.getYearStart(), started(statics)!!.getStringExtra("start"))
        val tools = host(TeacherToolFragment.newInstance())
        // cameraContainer opens SheetsActivity.
        click("cameraContainer")
        assertEquals(SheetsActivity::class.java.name, started(tools)!!.component!!.className)
    }
}
