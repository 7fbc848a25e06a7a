/*
 * Exercises the lesson detail screen for an offline lesson and an online one. detail opens the
 * screen for a lesson id with lesson type 1. Each test then reaches into the PartnerDetailFragment
 * page, or into the student list adapter's header and footer, and checks the intents the buttons
 * start rather than following them. Shown values are compared with what the store returns for the
 * same lesson or student. Some tests first edit or seed the store so that a particular case is
 * reached.
 */
package com.pribenix.apublic.study

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pribenix.apublic.R
import com.pribenix.base.identify.CameraActivity
import com.pribenix.live.PartnerTeacherVideoPlayActivity
import com.pribenix.live.RTCWindow
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

class LessonDetailTest : StudyTest() {
    private fun detail(id: String) = open(
        TeacherPartnerDetailActivity::class.java,
        TeacherPartnerDetailActivity.LESSON_ID to id, TeacherPartnerDetailActivity.LESSON_TYPE to "1"
    )

    @Test
    fun faceCheckInAsksForTheCameraAndFollowsTheAnswer() {
        login()
        val a = detail("3001")
        // One student's check-in buttons live in the first PartnerDetailFragment's view, not in
        // the activity's own layout.
        val face = a.supportFragmentManager.fragments.first { it is PartnerDetailFragment }.requireView().findViewById<View>(R.id.tvFace)
        // Denied first, then granted, so the denial toast and the camera start both come from one
        // loop.
        for (granted in listOf(false, true)) {
            face.performClick()
            // Robolectric records the permission request as an activity started for result.
            // Answering it with the platform's request-permissions extras is what the activity
            // reads as the user's choice.
            val ask = shadowOf(a).nextStartedActivityForResult!!
            // On the granted pass the app also holds the permission, which matches the result sent
            // back.
            if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.CAMERA))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED)))
            idle()
        }
        // The denied pass leaves a toast that points the user to settings.
        assertEquals("未同意摄像头权限,请在设置中设置", toast())
        // The granted pass opens CameraActivity.
        assertEquals(CameraActivity::class.java.name, started(a)!!.component!!.className) // the latest start
    }

    @Test
    fun offlineLessonListsStudentsBatchActionsAndEndsClass() {
        login()
        // Lesson 3014 has two students, 2002 and 2003.
        val a = detail("3014")
        assertEquals("少儿声乐集体课", a.findViewById<TextView>(R.id.tvClassName).text.toString())
        // This lesson has no room to enter, so btnEnter is hidden and the arrow is shown.
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnEnter).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivRightArrow).visibility)
        val adapter = view<RecyclerView>("studentRecycler").adapter as BaseQuickAdapter<*, *>
        assertEquals(2, adapter.data.size)
        // The batch actions sit in the adapter's footer and act on the ticked students, and both
        // are ticked when the screen opens.
        val foot = adapter.footerLayout!!
        foot.findViewById<View>(R.id.tvLeave).performClick()
        started(a)!!.let {
            assertEquals(LeaveReasonActivity::class.java.name, it.component!!.className)
            // The selected student ids are joined with #.
            assertEquals("2002#2003", it.getStringExtra("studentIds"))
            // tvLeave starts the leave form with is_kc false, and tvKC starts the same form with
            // true.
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
        // tvAllRe clears the selection, so the next batch action is refused with a toast and
        // nothing is started.
        adapter.headerLayout!!.findViewById<View>(R.id.tvAllRe).performClick()
        quiet()
        foot.findViewById<View>(R.id.tvLeave).performClick()
        assertEquals("请选择学生", toast())
        assertEquals(null, started(a))
        // tvAll ticks every student again, which brings back the #-joined pair.
        adapter.headerLayout!!.findViewById<View>(R.id.tvAll).performClick()
        foot.findViewById<View>(R.id.tvKC).performClick()
        assertEquals("2002#2003", started(a)!!.getStringExtra("studentIds"))

        // btnCancel ends the class: the store's lesson_status becomes 2, and both the button and
        // the arrow are hidden.
        click("btnCancel")
        assertEquals("下课成功", toast())
        assertEquals("2", str(lesson("3014"), "lesson_status"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnCancel).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ivRightArrow).visibility)
    }

    @Test
    fun onlineLessonChecksInToItsRoomAndShowsEachStudentsPage() {
        login()
        // Seeds an evaluation for student 2001 with a text, two images and one video, so the page
        // has something in each part.
        server.store().call("PublishAdd", com.google.gson.JsonParser.parseString("""{"user_id":"1001","category_id":"20","lesson_id":"3001",
            "student_id":"2001","publish_info":"节奏稳定","publish_imgs":[{"img_url":"http://x/a.png"},{"img_url":"http://x/b.png"}],
            "publish_videos":[{"video_img_url":"http://x/v.png","video_url":"http://x/v.mp4"}]}""").asJsonObject)
        val a = detail("3001")
        // Pages are titled by student name.
        assertEquals("张小明", a.findViewById<ViewPager>(R.id.viewPager).adapter!!.getPageTitle(0))
        val v = a.supportFragmentManager.fragments.first { it is PartnerDetailFragment }.requireView()
        assertEquals(str(student("3001", "2001"), "lesson_sum"), v.findViewById<TextView>(R.id.tvLessonTotal).text.toString())
        assertEquals(str(student("3001", "2001"), "lesson_no"), v.findViewById<TextView>(R.id.tvLessonCount).text.toString())
        assertEquals("节奏稳定", v.findViewById<TextView>(R.id.tvEvaluate).text.toString())
        // Two images plus one video give three rows.
        assertEquals(3, listRows().size)
        tapListRow(2)
        val big = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // Glide keeps its request target in this view tag, and the target's model field holds the
        // URL it was asked to load.
        assertEquals("http://x/b.png", ReflectionHelpers.getField<Any>(big.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model"))
        v.findViewById<View>(R.id.tvHand).performClick()
        started(a)!!.let {
            assertEquals(HandIdentifyActivity::class.java.name, it.component!!.className)
            assertEquals("3001", it.getStringExtra("lessonId"))
            assertEquals("2001", it.getStringExtra("studentId"))
        }
        // Granted beforehand so that tvFace goes straight to the camera without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        v.findViewById<View>(R.id.tvFace).performClick()
        idle()
        started(a)!!.let {
            assertEquals(CameraActivity::class.java.name, it.component!!.className)
            assertEquals("2001", it.getStringExtra("user_id"))
        }
        // Entering the class sets c_show to 1 on the lesson and passes the lesson id 3001 as the
        // integer room number.
        click("btnEnter")
        val go = started(a)!!
        assertEquals(PartnerTeacherVideoPlayActivity::class.java.name, go.component!!.className)
        assertEquals(3001, go.getIntExtra("USER_ROOM", 0))
        assertEquals("1", str(lesson("3001"), "c_show"))
        val room = open(PartnerTeacherVideoPlayActivity::class.java, go)
        assertEquals("进入课堂成功", toast())
        // A second TRTCCloud enters room 3001 as user 2001, and idle then lets the room screen add
        // a window for that user.
        TRTCCloud().enterRoom(TRTCCloudDef.TRTCParams().apply { userId = "2001"; roomId = 3001 }, 0)
        idle()
        val w = room.supportFragmentManager.fragments.filterIsInstance<RTCWindow>().first { it.firstId == "2001" }
        // The window for 2001 binds its video view to userId 20010, which is the id with 0
        // appended.
        assertEquals("20010", w.txCloudVideoView.userId)
    }

    @Test
    fun refetchedDetailKeepsOnePlayListAndALessonWithoutStudentsOpens() {
        login()
        // Built by hand rather than through detail, so the controller can be paused and resumed,
        // which makes the screen fetch the detail again.
        val c = Robolectric.buildActivity(TeacherPartnerDetailActivity::class.java, Intent(app, TeacherPartnerDetailActivity::class.java)
            .putExtra(TeacherPartnerDetailActivity.LESSON_ID, "3001").putExtra(TeacherPartnerDetailActivity.LESSON_TYPE, "1")).setup()
        idle()
        c.pause().resume()
        idle()
        click("btnEnter")
        // After the second fetch the play list still holds one entry for the single student, with
        // no duplicate.
        assertEquals(listOf("2001_2"), started(c.get())!!.getStringArrayExtra("PLAYER_STUDENT_ROOM")!!.toList())
        // Empties lesson 3007's students in the store, so the detail opens with none and must
        // still show the product name.
        ReflectionHelpers.getField<com.google.gson.JsonArray>(server.store(), "lessons").map { it.asJsonObject }
            .first { it["id"].asString == "3007" }.add("students", com.google.gson.JsonArray())
        assertEquals(str(lesson("3007"), "product_name"), detail("3007").findViewById<TextView>(R.id.tvClassName).text.toString())
    }

    @Test
    fun checkedInStudentShowsHowAndHidesTheCheckInEntries() {
        login()
        // Lesson 3004's student is already checked in by face, so both check-in buttons are hidden
        // and the method is shown instead.
        val v = detail("3004").supportFragmentManager.fragments.first { it is PartnerDetailFragment }.requireView()
        assertEquals(View.GONE, v.findViewById<View>(R.id.tvFace).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.tvHand).visibility)
        assertEquals("人脸打卡", v.findViewById<TextView>(R.id.tvFaceMethod).text.toString())
    }
}
