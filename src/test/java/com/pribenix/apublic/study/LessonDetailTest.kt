package com.pribenix.apublic.study

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pribenix.apublic.R
import com.pribenix.base.identify.CameraActivity
import com.pribenix.live.PartnerTeacherVideoPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LessonDetailTest : StudyTest() {
    private fun detail(id: String) = open(
        TeacherPartnerDetailActivity::class.java,
        TeacherPartnerDetailActivity.LESSON_ID to id, TeacherPartnerDetailActivity.LESSON_TYPE to "1"
    )

    @Test
    fun offlineLessonListsStudentsBatchActionsAndEndsClass() {
        login()
        val a = detail("3014")
        assertEquals("少儿声乐集体课", a.findViewById<TextView>(R.id.tvClassName).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnEnter).visibility)
        val adapter = view<androidx.recyclerview.widget.RecyclerView>("studentRecycler").adapter as BaseQuickAdapter<*, *>
        assertEquals(2, adapter.data.size)
        val foot = adapter.footerLayout!!
        foot.findViewById<View>(R.id.tvLeave).performClick()
        started(a)!!.let {
            assertEquals(LeaveReasonActivity::class.java.name, it.component!!.className)
            assertEquals("2002#2003", it.getStringExtra("studentIds"))
            assertEquals(false, it.getBooleanExtra("is_kc", true))
        }
        foot.findViewById<View>(R.id.tvKC).performClick()
        assertEquals(true, started(a)!!.getBooleanExtra("is_kc", false))
        foot.findViewById<View>(R.id.tvChange).performClick()
        started(a)!!.let {
            assertEquals(SelectTimeActivity::class.java.name, it.component!!.className)
            assertEquals("2002#2003", it.getStringExtra("student_id"))
        }
        foot.findViewById<View>(R.id.tvHand).performClick()
        assertEquals("2002#2003", started(a)!!.getStringExtra("studentId"))
        foot.findViewById<View>(R.id.tvAllRecord).performClick()
        assertEquals("com.pribenix.base.file.WriteFileActivity", started(a)!!.component!!.className)
        adapter.headerLayout!!.findViewById<View>(R.id.tvAllRe).performClick()
        quiet()
        foot.findViewById<View>(R.id.tvLeave).performClick()
        assertEquals("请选择学生", toast())
        assertEquals(null, started(a))
        adapter.headerLayout!!.findViewById<View>(R.id.tvAll).performClick()
        foot.findViewById<View>(R.id.tvKC).performClick()
        assertEquals("2002#2003", started(a)!!.getStringExtra("studentIds"))

        click("btnCancel")
        assertEquals("下课成功", toast())
        assertEquals("2", str(lesson("3014"), "lesson_status"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnCancel).visibility)
    }

    @Test
    fun onlineLessonChecksInToItsRoomAndShowsEachStudentsPage() {
        login()
        val a = detail("3001")
        assertEquals("张小明", a.findViewById<ViewPager>(R.id.viewPager).adapter!!.getPageTitle(0))
        val v = a.supportFragmentManager.fragments.first { it is PartnerDetailFragment }.requireView()
        assertEquals(str(student("3001", "2001"), "lesson_sum"), v.findViewById<TextView>(R.id.tvLessonTotal).text.toString())
        assertEquals(str(student("3001", "2001"), "lesson_no"), v.findViewById<TextView>(R.id.tvLessonCount).text.toString())
        v.findViewById<View>(R.id.tvHand).performClick()
        started(a)!!.let {
            assertEquals(HandIdentifyActivity::class.java.name, it.component!!.className)
            assertEquals("3001", it.getStringExtra("lessonId"))
            assertEquals("2001", it.getStringExtra("studentId"))
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        v.findViewById<View>(R.id.tvFace).performClick()
        idle()
        started(a)!!.let {
            assertEquals(CameraActivity::class.java.name, it.component!!.className)
            assertEquals("2001", it.getStringExtra("user_id"))
        }
        click("btnEnter")
        started(a)!!.let {
            assertEquals(PartnerTeacherVideoPlayActivity::class.java.name, it.component!!.className)
            assertEquals(3001, it.getIntExtra("USER_ROOM", 0))
            assertEquals("1001", it.getStringExtra("USER_ID"))
        }
        assertEquals("1", str(lesson("3001"), "c_show"))
    }
}
