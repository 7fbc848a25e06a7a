/*
 * Runs a live classroom screen with two small video windows, a shared large window and a PDF list.
 * joinClass enters the TRTC room as an anchor and joins the TIC classroom with the same room id.
 * Remote users are routed to a small window by looking up their id in mPlay1List or mPlay2List. An
 * ivChange tap toggles which user from that list plays in the window, and an ivLarge tap adds the
 * large fragment and records in mIndex which window showVideoPlay should mirror.
 */
package com.pribenix.live

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.pribenix.base.helper.showToast
import com.pribenix.base.pdf.PDFListFragment
import com.pribenix.live.base.BaseVideoPlayCameraActivity
import com.pribenix.live.core.TICClassroomOption
import com.pribenix.live.core.TICManager
import kotlin.math.abs

class VideoPlayActivity : BaseVideoPlayCameraActivity(R.layout.activity_video_play) {

    /**
     * Toggled by abs(index - 1), so it only alternates 0 → 1 → 0, and only the first two entries
     * of mPlay1List are ever shown; show2Index works the same way for mPlay2List.
     */
    var show1Index = 0
    var show2Index = 0
    /**
     * Stays 0 until an ivLarge tap sets it to 1 or 2; while it is 0, showVideoPlay plays nothing.
     */
    var mIndex = 0
    /**
     * A single instance is shared by both ivLarge buttons, so either maximize button adds this
     * same fragment.
     */
    private val mVideoPlayFragmentLarge = VideoPlayFragment.newInstance()
    private val mPDFListFragment = PDFListFragment.newInstance()
    /**
     * Falls back to "1" when the intent has no extras or no value under the key.
     */
    private val mCurrentUserType by lazy { intent.extras?.getString(PARAMS_CURRENT_USER_TYPE) ?: "1" }

    /**
     *  初始化标题栏
     */
    override fun initTitleBar() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        supportActionBar?.hide()

        // 修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only this branch runs on Lollipop and above; the status bar colour is set to white
            // only in the else branch.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR// 设置浅色状态栏时的界面显示
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)
        }
    }

    override fun init() {
        super.init()

        // 切换小窗口中播放的用户
        videoFragment1.view?.findViewById<ImageView>(R.id.ivChange)?.setOnClickListener {
            // The tap does nothing while mTrtcCloud is null.
            mTrtcCloud?.let { cloud ->
                show1Index = abs(show1Index - 1)
                // The list entries are cast to String, so a non-String entry throws here.
                val mUserId = mPlay1List[show1Index] as String
                // A "0" is appended because getTXCloudVideoViewByUserId strips one trailing "0"
                // before the lookup; for example "abc" becomes "abc0", then "abc", which is found
                // in mPlay1List and gives videoFragment1's view.
                val mTxCloudVideoView = onMemberEnter(mUserId + "0")
                if (mTxCloudVideoView != null) {
                    cloud.setRemoteViewFillMode(mUserId, 0)
                    cloud.startRemoteView(mUserId, mTxCloudVideoView)
                    // Tags the view with the same suffixed id that onMemberEnter receives.
                    mTxCloudVideoView.userId = mUserId + "0"
                    cloud.setRemoteViewRotation(mUserId, TRTCCloudDef.TRTC_VIDEO_ROTATION_90)
                }
            }

        }
        // Same switch as the first window, but driven by show2Index and mPlay2List.
        videoFragment2.view?.findViewById<ImageView>(R.id.ivChange)?.setOnClickListener {
            mTrtcCloud?.let { cloud ->
                show2Index = abs(show2Index - 1)
                val mUserId = mPlay2List[show2Index] as String
                val mTxCloudVideoView = onMemberEnter(mUserId + "0")
                if (mTxCloudVideoView != null) {
                    cloud.setRemoteViewFillMode(mUserId, 0)
                    cloud.startRemoteView(mUserId, mTxCloudVideoView)
                    mTxCloudVideoView.userId = mUserId + "0"
                    cloud.setRemoteViewRotation(mUserId, TRTCCloudDef.TRTC_VIDEO_ROTATION_90)
                }
            }
        }
        // Only the second small window hides its back button.
        videoFragment2.view?.findViewById<ImageView>(R.id.ivBack)?.visibility = View.GONE

        // 最大化
        videoFragment1.view?.findViewById<ImageView>(R.id.ivLarge)?.setOnClickListener {
            // 放大1
            supportFragmentManager
                .beginTransaction()
                .add(R.id.containerLarge, mVideoPlayFragmentLarge)
                .addToBackStack("Large1")
                .commit()
            // Records that the large view mirrors window 1, so showVideoPlay reads
            // mPlay1List[show1Index].
            mIndex = 1
        }
        videoFragment2.view?.findViewById<ImageView>(R.id.ivLarge)?.setOnClickListener {
            // 放大2
            supportFragmentManager
                .beginTransaction()
                .add(R.id.containerLarge, mVideoPlayFragmentLarge)
                .addToBackStack("Large2")
                .commit()
            mIndex = 2
        }
        // The PDF list is added on every init and joins the back stack, so it counts toward the
        // fragment total checked in onBackPressed.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.pdfViewContainer, mPDFListFragment)
            .addToBackStack("PDFListFragment")
            .commit()

    }

    override fun onTICRecvCustomMessage(fromUserId: String, data: ByteArray) {
        super.onTICRecvCustomMessage(fromUserId, data)

    }

    /**
     *  在最大化窗口播放当前选中的视频
     */
    fun showVideoPlay() {
        // For example, mIndex 2 with show2Index 1 plays mPlay2List[1] in the large fragment.
        when (mIndex) {
            1 -> {
                // 放大1
                playVideo(mPlay1List[show1Index] as String, mVideoPlayFragmentLarge)
            }
            2 -> {
                // 放大2
                playVideo(mPlay2List[show2Index] as String, mVideoPlayFragmentLarge)
            }
        }
    }

    /**
     *  在最大化播放器播放视频
     *  @param mUserId 用户ID
     *  @param target 播放最大化的Fragment
     */
    private fun playVideo(mUserId: String, target: VideoPlayFragment) {
        // Unlike the small-window switch, no rotation is set here, and nothing happens while
        // mTrtcCloud is null.
        mTrtcCloud?.let { cloud ->
            cloud.setRemoteViewFillMode(mUserId, 0)
            cloud.startRemoteView(mUserId, target.txCloudVideoView)
            target.txCloudVideoView.userId = mUserId + "0" //播放视频
        }
    }

    /**
     *  初始化腾讯Trtc
     */
    override fun initTrtc() {
        mTrtcCloud?.apply {
            // The labelled this calls the activity's own enableAudioCapture rather than a method
            // of the cloud.
            this@VideoPlayActivity.enableAudioCapture(true)
            val videoEncParam = TRTCCloudDef.TRTCVideoEncParam()
            videoEncParam.videoResolution = 112
            videoEncParam.videoFps = 15
            videoEncParam.videoBitrate = 1200  // kbps
            videoEncParam.videoResolutionMode = 0
            setVideoEncoderParam(videoEncParam)  // video param
        }
    }

    /**
     *  进入课堂
     */
    override fun joinClass() {
        val option = TICClassroomOption()
        // The classroom id and the TRTC roomId below both take mRoomId.
        option.classId = mRoomId
        val params = TRTCCloudDef.TRTCParams()
        params.apply {
            role = TRTCCloudDef.TRTCRoleAnchor
            sdkAppId = 0
            userId = mUserID
            roomId = mRoomId
            userSig = mUserSig
        }
        // enterRoom is issued before joinClassroom, and the toasts report only the classroom join
        // result.
        mTrtcCloud?.enterRoom(params, 0)
        mTicManager?.joinClassroom(option, object : TICManager.TICCallback<Any> {
            override fun onSuccess(data: Any?) {
                showToast("进入课堂成功")
            }

            override fun onError(module: String?, errCode: Int, errMsg: String) {
                // Error code 10015 is shown as "classroom does not exist"; every other code gets
                // the generic failure toast.
                if (errCode == 10015) {
                    showToast("课堂不存在")
                } else {
                    showToast("进入课堂失败")
                }
            }
        })
    }

    /**
     *  获取视频窗口
     */
    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? {
        // Only one trailing "0" is removed (the check ignores case), so "u10" becomes "u1" and
        // "u1" stays unchanged.
        var openId = userId
        if (userId?.endsWith("0", true) == true) {
            openId = userId.substring(0, userId.length - 1)
        }
        return when {
            // mPlay1List is checked first, so a user who is in both lists goes to window 1.
            mPlay1List.contains(openId) -> {
                videoFragment1.txCloudVideoView
            }
            mPlay2List.contains(openId) -> {
                videoFragment2.txCloudVideoView
            }
            else -> {
                null
            }
        }
    }

    /**
     *  网络质量回调
     */
    override fun onNetworkQuality(trtcQuality: TRTCCloudDef.TRTCQuality, arrayList: ArrayList<TRTCCloudDef.TRTCQuality>) {
    }

    override fun onMemberEnter(userId: String?): TXCloudVideoView? {
        // Only resolves the target view; callers start playback themselves.
        return getTXCloudVideoViewByUserId(userId)
    }
    override fun onMemberLeave(userId: String) {
        // 成员离开
    }

    /**
     * Looked up again on each access; the cast throws if container1 holds no VideoPlayFragment.
     */
    private val videoFragment1: VideoPlayFragment
        get() = supportFragmentManager
            .findFragmentById(R.id.container1) as VideoPlayFragment

    private val videoFragment2: VideoPlayFragment
        get() = supportFragmentManager
            .findFragmentById(R.id.container2) as VideoPlayFragment

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        // With more than three fragments attached, the default back handling runs; otherwise the
        // activity finishes directly.
        if (fragments.size > 3) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    /**
     * Exposes mCurrentUserType to Java under the name currentUserType.
     */
    @JvmName("currentUserType") private fun getMCurrentUserType():String = mCurrentUserType

    companion object {
        const val TAG = "VideoPlayActivity"
        const val PARAMS_CURRENT_USER_TYPE = "CURRENT_USER_TYPE"
        const val url = "http://docs.example/item/sample/1.pdf"

        fun launch(
            context: Context, userId: String?, userSig: String?, roomId: Int,
            playStudentList: Array<String>, playTeacherList: Array<String>, currentUserType: String
        ) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            // The credentials, room id and both player lists travel as intent extras: students
            // under PLAYER_STUDENT_ROOM and teachers under PLAYER_TEACHER_ROOM.
            intent.putExtra("USER_ID", userId)
            intent.putExtra("USER_SIG", userSig)
            intent.putExtra("USER_ROOM", roomId)
            intent.putExtra("PLAYER_STUDENT_ROOM", playStudentList)
            intent.putExtra("PLAYER_TEACHER_ROOM", playTeacherList)
            intent.putExtra(PARAMS_CURRENT_USER_TYPE, currentUserType)
            context.startActivity(intent)
        }
    }


}
