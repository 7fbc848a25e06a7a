/*
 * Covers two lesson-change forms: the leave form, which marks only the student ids it is given,
 * and the time form, which moves a lesson's start. Each form is driven through its validation
 * toasts in the order the screen checks them. quiet runs between steps so the toast throttle does
 * not swallow a message. The effects are read back from the server store through lesson and
 * student.
 */
package com.pribenix.apublic.study

import android.content.Intent
import com.pribenix.apublic.R
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jzxiang.pickerview.TimePickerDialog
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LeaveAndTimeTest : StudyTest() {
    @Test
    fun leaveNeedsAReasonAndMarksOnlyTheChosenStudent() {
        login()
        val a = open(LeaveReasonActivity::class.java, Intent(app, LeaveReasonActivity::class.java)
            .putExtra("id", "3014").putExtra("lesson_details_id", "").putExtra("is_kc", false).putExtra("studentIds", "2002"))
        quiet()
        click("btnEnsure")
        assertEquals("请输入请假事由", toast())
        view<EditText>("etText").setText("发烧")
        quiet()
        click("btnEnsure")
        assertEquals("操作成功", toast())
        assertTrue(a.isFinishing)
        // With is_kc false the chosen student gets leave_status 1, while the untouched 2003 stays
        // 0.
        assertEquals("1", str(student("3014", "2002"), "leave_status"))
        assertEquals("0", str(student("3014", "2003"), "leave_status"))
        open(LeaveReasonActivity::class.java, Intent(app, LeaveReasonActivity::class.java)
            .putExtra("id", "3014").putExtra("lesson_details_id", "").putExtra("is_kc", true).putExtra("studentIds", "2003"))
        view<EditText>("etText").setText("未到")
        click("btnEnsure")
        // The same form with is_kc true records 2 instead.
        assertEquals("2", str(student("3014", "2003"), "leave_status"))
    }

    @Test
    fun timeChangeNeedsReasonFutureTimeAndNote() {
        login()
        val start = str(lesson("3014"), "lesson_start")
        // launch with a null time leaves the class-time field blank, which is checked by reopening
        // the intent it started.
        SelectTimeActivity.launch(launcher, "3014", "1", null, start, "")
        assertEquals("", open(SelectTimeActivity::class.java, started(launcher)!!).findViewById<TextView>(R.id.tvClassTime).text.toString())
        // This second screen is opened directly with an empty lessonTime and is the one driven
        // below.
        val a = open(SelectTimeActivity::class.java, "lessonId" to "3014", "lessonType" to "1",
            "lessonTime" to "", "lessonStart" to start, "student_id" to "")
        quiet()
        click("tvSend")
        assertEquals("请选择修改原因", toast())
        click("llSendScope")
        (view<LinearLayout>("llPopItems").getChildAt(0)).performClick()
        click("llTime")
        // The dialog is found by the tag llTime shows it under, and onDateSet is then called
        // directly instead of turning the wheels.
        val picker = a.supportFragmentManager.findFragmentByTag("month_day_hour_minute") as TimePickerDialog
        // One hour in the past must be refused as earlier than now.
        a.onDateSet(picker, System.currentTimeMillis() - 3600_000)
        quiet()
        click("tvSend")
        assertEquals("不能修改成比当前时间小的时间", toast())
        // Dividing by 60,000 and multiplying back floors to the whole minute, and adding 3 ×
        // 86,400,000 ms gives a time three days out with :00 seconds, which the last check formats
        // and compares.
        val later = System.currentTimeMillis() / 60_000 * 60_000 + 3 * 86400_000L
        a.onDateSet(picker, later)
        quiet()
        click("tvSend")
        assertEquals("请输入修改备注", toast())
        view<EditText>("etText").setText("老师出差")
        click("tvSend")
        assertEquals("修改课程开始时间成功", toast())
        assertTrue(a.isFinishing)
        // The store keeps lesson_start as yyyy/MM/dd HH:mm:ss, formatted here in the default time
        // zone.
        assertEquals(SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Date(later)), str(lesson("3014"), "lesson_start"))
    }
}
