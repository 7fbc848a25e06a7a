/*
 * Robolectric tests of the teacher's course, student, teaching-time, make-up lesson, self-check
 * and profile screens against the seeded school server. Each test drives a screen through the
 * shared AppTest helpers. It then reads the server store directly through call to compare what the
 * screen lists, or what the server saved. Store calls send user_id 1001 plus any given pairs.
 */
package com.pribenix.apublic

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pribenix.AppTest
import com.pribenix.apublic.check.CheckMainActivity
import com.pribenix.apublic.course.TeacherCourseListActivity
import com.pribenix.apublic.curriculum.CourseManagerActivity
import com.pribenix.apublic.api.teacher.TeacherInfo
import com.pribenix.apublic.study.AllStudentListActivity
import com.pribenix.apublic.study.NeedMoneyActivity
import com.pribenix.apublic.teacher.TestVidePlayerlActivity
import com.pribenix.apublic.teacher.TeacherInfoActivity
import com.pribenix.apublic.teacher.TeacherUpdateInfoActivity
import com.pribenix.base.bean.NeedMoneyBean
import com.pribenix.base.bean.ProductBean
import com.pribenix.base.bean.TeacherWeekTime
import com.pribenix.base.http.bean.LessonSearchBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class CourseTest : AppTest() {
    /**
     * Pairs are added after user_id, so passing user_id again replaces it, because JsonObject
     * keeps one value per key.
     */
    private fun call(name: String, vararg kv: Pair<String, String>) = server.store().call(name, JsonObject().apply {
        addProperty("user_id", "1001"); kv.forEach { addProperty(it.first, it.second) }
    })

    /**
     * Returns the given field of each object in the data array, in server order, ready to compare
     * with the list rows.
     */
    private fun names(name: String, field: String, vararg kv: Pair<String, String>) =
        call(name, *kv).getAsJsonArray("data").map { it.asJsonObject.get(field).asString }

    /**
     * Depth-first search for the first EditText in a view tree; it finds the text box of a dialog
     * whose layout has no known id.
     */
    private fun editText(v: android.view.View): EditText? = v as? EditText
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    @Test
    fun courseAndStudentListsShowTheTeachersRows() {
        login()
        open(TeacherCourseListActivity::class.java)
        assertEquals("我的课程", view<TextView>("tvTitle").text.toString())
        val products = listRows().map { (it as ProductBean).product_name }
        // A limit of 100 keeps the server reference from being cut to a smaller page.
        assertEquals(names("ProductList", "product_name", "teacher_id" to "1001", "limit" to "100"), products)
        // Guards against both lists being empty, which would let the equality check pass with
        // nothing shown.
        assertTrue(products.isNotEmpty())
        open(AllStudentListActivity::class.java)
        assertEquals(names("StudentLessonLeft", "student_name"), listRows().map { (it as LessonSearchBean).student_name })
    }

    @Test
    fun teachingTimeSwitchIsSavedAndListedPerLessonType() {
        login()
        open(CourseManagerActivity::class.java)
        // Row 0 is seeded as 18:00-21:00 for the default lesson type.
        assertEquals("18:00-21:00", (listRows()[0] as TeacherWeekTime).txt)
        // Tapping row 1 opens an edit dialog. Its text box is found by search, and its positive
        // button saves the new range.
        tapListRow(1)
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        editText(dialog.window!!.decorView)!!.setText("08:00-10:00")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Reads row 1 of week_list for lesson type 1 back from the store, proving the save reached
        // the server with status 1.
        val tue = call("TeacherTime", "lesson_type" to "1").getAsJsonObject("data").getAsJsonArray("week_list")[1].asJsonObject
        assertEquals("08:00-10:00" to "1", tue.get("txt").asString to tue.get("status").asString)
        // The screen row must show the switched-on status too.
        assertEquals("1", (listRows()[1] as TeacherWeekTime).status)
        // Checking the second type reloads the list for that type, whose row 1 holds a different
        // seeded range.
        view<RadioButton>("rbType2").isChecked = true
        idle()
        assertEquals("19:00-21:00", (listRows()[1] as TeacherWeekTime).txt)
    }

    @Test
    fun makeUpLessonIsBookedForTheChosenTime() {
        login()
        open(NeedMoneyActivity::class.java)
        // The first owed-lesson row; its student must become the participant of the booked lesson.
        val row = listRows()[0] as NeedMoneyBean
        // The list is measured and laid out by hand so the view holder for row 0 exists before its
        // action button is clicked.
        view<androidx.recyclerview.widget.RecyclerView>("recyclerView").run {
            measure(0, 0); layout(0, 0, 720, 4000)
            findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(
                app.resources.getIdentifier("btnItemAction", "id", app.packageName)).performClick()
        }
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply { updateDate(2030, 0, 2) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling after each confirm lets the next picker open before it is fetched as the latest
        // dialog.
        idle()
        (ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).apply { updateTime(9, 30) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The extra second lets the booking request finish and its toast appear.
        idle(1000)
        assertEquals("补课已添加", toast())
        // The booked lesson is read back by id 5001, so the test relies on the server handing out
        // that id next.
        val lesson = call("LessonDetails", "lesson_id" to "5001").getAsJsonObject("data")
        // The stored start must combine the picked day and time in the server's slash format.
        assertEquals("2030/01/02 09:30:00", lesson.get("lesson_start").asString)
        assertEquals(row.student_id, lesson.getAsJsonArray("lesson_details")[0].asJsonObject.get("user_id").asString)
    }

    @Test
    fun selfTestShowsNetworkAndOpensCameraAndVideo() {
        // Runs without login, and the self-check screen must still show network state.
        val a = open(CheckMainActivity::class.java)
        assertTrue(view<TextView>("tvNetState").text.startsWith("当前网络："))
        click("btnCheckVideo")
        // started takes the next started intent, so each check reads the one launched by the click
        // just made.
        assertEquals(TestVidePlayerlActivity::class.java.name, started(a)!!.component!!.className)
        click("btnCheckCamera")
        assertEquals(com.pribenix.live.CameraMainActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun teacherInfoShowsAndUpdateIsSavedOrRefused() {
        login()
        // The profile is built locally and handed to each screen through its launch function.
        val info = TeacherInfo("1001", "王老师", "", "13800000001", "", "校区", "1", "已认证")
        TeacherInfoActivity.launch(launcher, info)
        // launch only records an intent on launcher; open then builds the activity from that
        // intent.
        open(TeacherInfoActivity::class.java, started(launcher)!!)
        assertEquals("王老师" to "已认证", view<TextView>("tvName").text.toString() to view<TextView>("tvCheckStatus").text.toString())
        TeacherUpdateInfoActivity.launch(launcher, info)
        val a = open(TeacherUpdateInfoActivity::class.java, started(launcher)!!)
        // A name of only a space is refused like an empty one, with the same message.
        view<EditText>("etName").setText(" ")
        click("btnSubmit")
        assertEquals("请填写姓名和手机号", toast())
        view<EditText>("etName").setText("王新")
        // A three-digit phone is refused with a format message, and the page stays open.
        view<EditText>("etPhone").setText("123")
        click("btnSubmit")
        assertEquals("手机号格式不正确", toast())
        assertFalse(a.isFinishing)
        view<EditText>("etPhone").setText("13800000009")
        click("btnSubmit")
        // Valid input closes the page, and the new name and phone are then read back from the
        // store.
        assertTrue(a.isFinishing)
        val me = call("UserInfo").getAsJsonObject("data")
        assertEquals("王新" to "13800000009", me.get("user_name").asString to me.get("user_phone").asString)
    }
}
