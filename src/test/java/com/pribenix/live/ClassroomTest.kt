/*
 * Runs the live classroom activities against TRTCCloud. Each test opens an activity with the room
 * extras from intent(), then enters the same room with a second TRTCCloud to see who it meets
 * there. Fragments are found by their container id name, and the userId of their TXCloudVideoView
 * tells whose stream a window shows.
 */
package com.pribenix.live

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.pribenix.AppTest
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ClassroomTest : AppTest() {
    /** Another client entering the room, as a student's app does; returns the ids it sees enter. */
    private fun join(room: Int, user: String): List<String> {
        val seen = mutableListOf<String>()
        TRTCCloud().apply {
            setListener(object : TRTCCloudListener() {
                override fun onRemoteUserEnterRoom(userId: String) { seen.add(userId) }
            })
            // seen collects the users this client is told are in the room, so a result of 1001
            // means the opened activity entered it.
            enterRoom(TRTCCloudDef.TRTCParams().apply { userId = user; roomId = room }, 0)
        }
        idle()
        return seen
    }

    private fun intent(cls: Class<out Activity>, room: Int) = Intent(app, cls)
        .putExtra("USER_ID", "1001").putExtra("PEER_USER_ID", "2002").putExtra("USER_SIG", "sig")
        .putExtra("USER_ROOM", room).putExtra("CURRENT_USER_TYPE", "0")
        .putExtra("PLAYER_STUDENT_ROOM", arrayOf("2001", "2001_2")).putExtra("PLAYER_TEACHER_ROOM", arrayOf("1002", "1002_2"))

    private fun AppCompatActivity.frag(id: String): Fragment =
        supportFragmentManager.findFragmentById(resources.getIdentifier(id, "id", packageName))!!

    private fun Fragment.tap(id: String) = requireView().findViewById<View>(resources.getIdentifier(id, "id", app.packageName)).performClick().also { idle() }

    private fun Fragment.shows(): String? = requireView().findViewById<TXCloudVideoView>(resources.getIdentifier("txCloudVideoView", "id", app.packageName)).userId

    @Test
    fun teacherClassroomShowsStudentsSwitchesAndGoesFullScreen() {
        val a = open(BaseVideoPlayActivity::class.java, intent(BaseVideoPlayActivity::class.java, 7101))
        assertEquals("进入课堂成功", toast())
        assertEquals(listOf("1001"), join(7101, "2001"))
        val w1 = a.frag("container1")
        // Shown ids are the user id followed by 0: "2001" gives "20010", and after ivChange the
        // second entry of PLAYER_STUDENT_ROOM, "2001_2", gives "2001_20".
        assertEquals("20010", w1.shows())
        w1.tap("ivChange")
        assertEquals("2001_20", w1.shows())
        w1.tap("ivLarge")
        assertEquals("2001_20", a.frag("containerLarge").shows())
        // The first back leaves full screen and keeps the activity open, with the small window
        // still on 2001_20; only the second back finishes it.
        a.onBackPressed(); idle()
        assertTrue(!a.isFinishing)
        assertEquals("2001_20", w1.shows())
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun videoPlayClassroomShowsStudentsSwitchesAndGoesFullScreen() {
        login()
        val a = open(VideoPlayActivity::class.java, intent(VideoPlayActivity::class.java, 7102))
        assertEquals("进入课堂成功", toast())
        // Here the teacher 1002 from PLAYER_TEACHER_ROOM joins, and container2 shows that user as
        // 10020.
        join(7102, "1002")
        val w2 = a.frag("container2")
        assertEquals("10020", w2.shows())
        w2.tap("ivChange")
        assertEquals("1002_20", w2.shows())
        w2.tap("ivLarge")
        assertEquals("1002_20", a.frag("containerLarge").shows())
        a.onBackPressed(); idle()
        assertTrue(!a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun classroomCameraEntersTheRoomButTheMainCameraOnlyPreviews() {
        val cam = open(CameraVideoPlayActivity::class.java, intent(CameraVideoPlayActivity::class.java, 7103))
        assertEquals("进入课堂成功", toast())
        // The camera activity shows the local user 1001 with the same trailing 0.
        assertEquals("10010", cam.findViewById<TXCloudVideoView>(com.pribenix.live.R.id.videoView).userId)
        assertEquals(listOf("1001"), join(7103, "2001"))
        val main = open(CameraMainActivity::class.java, intent(CameraMainActivity::class.java, 7104))
        assertEquals("10010", main.findViewById<TXCloudVideoView>(com.pribenix.live.R.id.videoView).userId)
        // CameraMainActivity shows the same preview, but a client joining room 7104 is told of
        // nobody, so it never entered the room.
        assertEquals(listOf<String>(), join(7104, "2001"))
        cam.findViewById<View>(com.pribenix.live.R.id.ivBack).performClick()
        assertTrue(cam.isFinishing)
    }
}
