/*
 * A partner-teacher classroom. init builds one RTCWindow fragment per video slot, the teacher's
 * own first and then one per student pair, each in a newly made container under llWindows. Each
 * window switches between its firstId and secondId, and this activity, as every window's listener,
 * plays the chosen user into that window's view. A full-screen request copies a window's ids into
 * a single large window added on the back stack. Back from there copies the large window's current
 * id into the small window and replays it. Stream ids ending in 0 map to the window of the id
 * without that digit.
 */
package com.pribenix.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.live.base.BaseVideoPlayCameraActivity

/**
 * 陪练老师课堂：自己一个窗口（可切换到另一位老师），每组学生一个窗口（学生与陪同两路切换）。
 */
class PartnerTeacherVideoPlayActivity :
    BaseVideoPlayCameraActivity(R.layout.activity_partner_video_play), RTCWindowListener {

    /**
     * The small windows in the order they were added; the large window is kept out of this list.
     */
    private val windows = mutableListOf<RTCWindow>()
    /**
     * One large window, reused for every full-screen request and refilled with the chosen window's
     * ids.
     */
    private val mLargeWindow = RTCWindow.newInstance()
    /**
     * The small window currently shown full screen, or null when none is.
     */
    private var mPausedWindow: RTCWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // 窗口容器每次重新生成，不恢复旧的窗口
        super.onCreate(null)
    }

    override fun init() {
        super.init()
        // The lesson detail may be missing; the info line then shows an empty product name.
        val lessonDetail = intent.getSerializableExtra(LESSON_DETAIL) as LessonDetailBean?
        findViewById<TextView>(R.id.tvInfo).text = getString(
            R.string.live_lesson_info, lessonDetail?.product_name ?: "",
            intent.getStringExtra(START_TIME) ?: "", intent.getStringExtra(TOTAL_TIME) ?: ""
        )
        // Teacher window: its second id is the first entry of mPlay2List, or the user again when
        // that list is empty. Only this window gets showBack(true).
        addWindow(mUserID ?: "", mPlay2List.firstOrNull() ?: mUserID ?: "").showBack(true)
        (intent.getSerializableExtra(STUDENTS) as ArrayList<*>?)?.forEach {
            val pair = it as PairUser
            addWindow(pair.user1.userId, pair.user2.userId)
        }
    }

    private fun addWindow(firstId: String, secondId: String): RTCWindow {
        val container = FrameLayout(this)
        // The generated id gives each container a unique target for its fragment transaction.
        container.id = View.generateViewId()
        findViewById<LinearLayout>(R.id.llWindows).addView(
            container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.live_window_height))
        )
        val window = RTCWindow.newInstance()
        window.firstId = firstId
        window.secondId = secondId
        window.currentId = firstId
        window.listener = this
        windows.add(window)
        // commit runs later, so the window's view is not there yet. Lookups skip windows whose
        // view is still null.
        supportFragmentManager.beginTransaction().add(container.id, window).commit()
        return window
    }

    override fun initTrtc() {
        enableAudioCapture(true)
        mTrtcCloud?.setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam().apply {
            videoResolution = 112
            videoFps = mVideoFps
            videoBitrate = 1200
            videoResolutionMode = 0
        })
    }

    override fun joinClass() {
        enterClassroom()
    }

    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? {
        // Strips one trailing 0, so "5010" looks up "501"; ids not ending in 0 are used as they
        // are.
        val id = if (userId?.endsWith("0") == true) userId.substring(0, userId.length - 1) else userId
        // Returns the first small window that is currently on this id and has a view. The large
        // window is not in windows, so it is never returned here.
        return windows.firstOrNull { it.currentId == id && it.view != null }?.txCloudVideoView
    }

    /**
     * A member who enters gets a view only if some small window is currently on their id.
     */
    override fun onMemberEnter(userId: String?): TXCloudVideoView? = getTXCloudVideoViewByUserId(userId)

    override fun onMemberLeave(userId: String?) {
    }

    override fun onNetworkQuality(
        localQuality: TRTCCloudDef.TRTCQuality?,
        remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?
    ) {
    }

    override fun onBack() {
        onBackPressed()
    }

    override fun onFullScreen(window: RTCWindow) {
        // Remembered so that going back can carry the full-screen choice over to this small
        // window.
        mPausedWindow = window
        mLargeWindow.firstId = window.firstId
        mLargeWindow.secondId = window.secondId
        mLargeWindow.currentId = window.currentId
        mLargeWindow.listener = this
        // Added to the back stack as "Large", so back removes it before closing the screen.
        supportFragmentManager.beginTransaction()
            .add(R.id.containerLarge, mLargeWindow)
            .addToBackStack("Large")
            .commit()
    }

    override fun onFullScreenVideoPlay(window: RTCWindow) {
        // Replays the window's current user into its own view, passing that id as both first and
        // second argument.
        window.currentId?.let { playUser(it, it, window.txCloudVideoView) }
    }

    override fun onVideoSwitch(window: RTCWindow) {
        // Does nothing while the window has no current id.
        val current = window.currentId ?: return
        // Plays whichever of firstId and secondId is not current, with the old id second. For
        // example, if current is firstId, secondId plays.
        playUser(if (current == window.firstId) window.secondId else window.firstId, current, window.txCloudVideoView)
    }

    override fun onBackPressed() {
        // A back stack entry means the large window is open. Popping it comes first, then the
        // small window takes the id chosen in full screen and replays it.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            mPausedWindow?.let {
                it.currentId = mLargeWindow.currentId
                onFullScreenVideoPlay(it)
            }
            // Cleared so that a later back with no full-screen window has nothing to restore.
            mPausedWindow = null
        } else {
            // With no full-screen window open, back closes the screen.
            finish()
        }
    }

    companion object {
        /**
         * Extra keys for the lesson data, read back in init.
         */
        const val STUDENTS = "STUDENTS"
        const val START_TIME = "START_TIME"
        const val TOTAL_TIME = "TOTAL_TIME"
        const val LESSON_DETAIL = "LESSON_DETAIL"

        /**
         * Puts the room extras under the base keys and the lesson extras under this class's
         * constants. students is read back in init as a list of PairUser.
         */
        fun launch(
            context: Context, userId: String?, peerUserId: String?, userSig: String?, roomId: Int,
            playStudentList: Array<String>, playTeacherList: Array<String>, currentUserType: String?,
            students: ArrayList<PairUser>, startTime: String, totalTime: String, windowCount: String,
            lessonId: String, sdkAppId: Int, videoFps: Int, lessonDetail: LessonDetailBean
        ) {
            val intent = Intent(context, PartnerTeacherVideoPlayActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("PEER_USER_ID", peerUserId)
            intent.putExtra("USER_SIG", userSig)
            intent.putExtra("USER_ROOM", roomId)
            intent.putExtra("PLAYER_STUDENT_ROOM", playStudentList)
            intent.putExtra("PLAYER_TEACHER_ROOM", playTeacherList)
            intent.putExtra("SDK_APP_ID", sdkAppId)
            intent.putExtra("VIDEO_FPS", videoFps)
            intent.putExtra(STUDENTS, students)
            intent.putExtra(START_TIME, startTime)
            intent.putExtra(TOTAL_TIME, totalTime)
            intent.putExtra(LESSON_DETAIL, lessonDetail)
            context.startActivity(intent)
        }
    }
}
