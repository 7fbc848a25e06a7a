/*
 * Checks the student info list and the teacher report list against the server store. shown reads
 * the current list rows as Lesson objects. pick taps the filter popup entry with the given label,
 * so each filter step can be compared with filtering the full list in Kotlin. The second test
 * holds the store's lock while it opens the screen, so the category tap happens before any reply
 * arrives.
 */
package com.pribenix.apublic.study

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.pribenix.apublic.R
import com.pribenix.apublic.user.UserReportActivity
import com.pribenix.base.bean.Lesson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StudentInfoTest : StudyTest() {
    private fun shown() = listRows().map { it as Lesson }

    private fun pick(name: String) {
        val lv = view<ListView>("lvFilterLabel")
        // The row is found by its label, so a label that is not present throws
        // NoSuchElementException instead of tapping the wrong row.
        lv.performItemClick(null, (0 until lv.count).first { lv.adapter.getItem(it) == name }, 0)
        idle()
    }

    @Test
    fun lessonTypeAndCategoryFiltersNarrowTheList() {
        login()
        open(StudentInfoActivity::class.java, "studentName" to "张小明", "orderId" to "")
        val all = shown()
        // More than one lesson type must be present, or the type filter would have nothing to
        // remove.
        assertTrue(all.map { it.lesson_type }.toSet().size > 1)
        click("fy_filter_sort")
        pick("集体课")
        assertEquals("集体课", view<TextView>("tv_filter_sort").text.toString())
        val group = shown()
        // The 集体课 entry keeps only lesson_type 2, in the same order as the full list.
        assertEquals(all.filter { it.lesson_type == "2" }, group)
        click("fy_filter_category")
        pick("声乐")
        assertEquals(listOf("少儿声乐集体课"), shown().map { it.product_name }.distinct())
        // The filters combine, so the category narrows what the type filter already kept.
        assertEquals(group.filter { it.product_name == "少儿声乐集体课" }, shown())
        click("fy_filter_sort")
        pick("不限")
        // 不限 lifts the type filter while the category filter stays.
        assertEquals(all.filter { it.product_name == "少儿声乐集体课" }, shown())
    }

    @Test
    fun openedForAStudentShowsTheirLessonsAndCategoriesWaitForThem() {
        login()
        synchronized(server.store()) { // the server answers once the category is tapped
            Robolectric.buildActivity(StudentInfoActivity::class.java, Intent(app, StudentInfoActivity::class.java)
                .putExtra("studentId", "2002").putExtra("orderId", "802").putExtra("studentName", "")).setup().get()
                .findViewById<View>(R.id.fy_filter_category).performClick()
        }
        // Leaving the block lets the held requests finish, and idle then runs their callbacks.
        idle()
        val rep = server.store().call("UserDetails", JsonObject().apply {
            addProperty("user_id", "1001"); addProperty("student_id", "2002"); addProperty("order_id", "802")
        }).getAsJsonObject("data")
        // The list must hold the lesson ids of student 2002's order 802, in the server's order.
        assertEquals(rep.getAsJsonArray("lesson_list").map { it.asJsonObject["lesson_id"].asString }, shown().map { it.lesson_id })
    }

    @Test
    fun userReportShowsTheTeachersCountsAndOpensALesson() {
        login()
        // recreate rebuilds the activity after its first load, so the checks run on a screen that
        // loaded again from scratch.
        val a = Robolectric.buildActivity(UserReportActivity::class.java).setup().also { idle() }.recreate().get()
        idle()
        // Only user_id is sent, which gives the teacher's own report.
        val rep = server.store().call("UserDetails", JsonObject().apply { addProperty("user_id", "1001") })
            .getAsJsonObject("data")
        assertEquals(str(rep, "student_name"), view<TextView>("tvName").text.toString())
        assertEquals(str(rep, "lesson_sum"), view<TextView>("tv1").text.toString())
        assertEquals(str(rep, "lesson_main"), view<TextView>("tv2").text.toString())
        val lessons = shown()
        assertEquals(rep.getAsJsonArray("lesson_list").size(), lessons.size)
        // Row 1 opens the detail with that lesson's id and type.
        tapListRow(1)
        started(a)!!.let {
            assertEquals(TeacherPartnerDetailActivity::class.java.name, it.component!!.className)
            assertEquals(lessons[1].lesson_id, it.getStringExtra(TeacherPartnerDetailActivity.LESSON_ID))
            assertEquals(lessons[1].lesson_type, it.getStringExtra(TeacherPartnerDetailActivity.LESSON_TYPE))
        }
    }
}
