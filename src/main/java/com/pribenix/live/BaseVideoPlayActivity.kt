/*
 * Video room activity built from three small `RTCWindow` fragments (container1 to container3) and
 * one large window that is pushed over them for full screen. Each window holds two user ids and
 * shows the one in `currentId`. `playVideo` stops the old stream and starts the new one through
 * the TRTC cloud, and gives the view the user id with "0" appended. `getTXCloudVideoViewByUserId`
 * strips that "0" to map an id back to a window through the two play lists. `joinClass` enters the
 * TRTC room and the classroom with the same room id. Full screen copies a window's ids into
 * `mLargeWindow`; back pops it and replays the chosen id in the original window.
 */
package com.pribenix.live

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.pribenix.base.helper.showToast
import com.pribenix.live.base.BaseVideoPlayCameraActivity
import com.pribenix.live.core.TICClassroomOption
import com.pribenix.live.core.TICManager

class BaseVideoPlayActivity : BaseVideoPlayCameraActivity(R.layout.activity_video_play_base),
    RTCWindowListener {
    /**
     * The small window that was expanded. `onFullScreen` sets it, and `onBackPressed` reads it and
     * clears it to null after restoring its video.
     */
    private var rtcWindowPaused: RTCWindow? = null
    /**
     * One instance is reused for every full-screen view, and its ids are overwritten each time.
     */
    private val mLargeWindow = RTCWindow.newInstance()
    /**
     * Falls back to "1" when the extra is absent.
     */
    private val mCurrentUserType by lazy { intent.extras?.getString(PARAMS_CURRENT_USER_TYPE)?:"1"}
    override fun initTitleBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this@BaseVideoPlayActivity, android.R.color.white)
        }
    }

    companion object {
        const val PARAMS_CURRENT_USER_TYPE = "CURRENT_USER_TYPE"
        const val TAG = "BaseVideoPlayActivity"
        /**
         * Packs the session data into extras under fixed keys. The room id goes in as an Int and
         * the two play lists as string arrays.
         */
        fun launch(
            context: Context, userId: String?,
            peerUserId: String?,
            userSig: String?, roomId: Int, playStudentList: Array<String>,
            playTeacherList: Array<String>,
            currentUserType: String
        ) {
            val intent = Intent(context, BaseVideoPlayActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("PEER_USER_ID", peerUserId)
            intent.putExtra("USER_SIG", userSig)
            intent.putExtra("USER_ROOM", roomId)
            intent.putExtra("PLAYER_STUDENT_ROOM", playStudentList)
            intent.putExtra("PLAYER_TEACHER_ROOM", playTeacherList)
            intent.putExtra(PARAMS_CURRENT_USER_TYPE, currentUserType)
            context.startActivity(intent)
        }
    }


    override fun init() {
        super.init()
        // Only the first window shows a back control.
        rtcWindow1.showBack(true)
        //透传的id
        initRTCWindow(rtcWindow1, mPlay1List[0] as String, mPlay1List[1] as String)
        initRTCWindow(rtcWindow2, mPlay2List[0] as String, mPlay2List[1] as String)
        // The third window pairs the own id (an empty string when absent) with the peer id. When
        // `mPeerUserId` is null it is left uninitialised.
        val userId = if (mUserID.isNullOrEmpty()) ""  else mUserID
        mPeerUserId?.let {
            if (userId != null) {
                initRTCWindow(rtcWindow3, userId, it)
            }
        }


    }


    /**
     * `currentId` starts as `firstId`. Setting the listener routes the window's back, full-screen
     * and switch events to this activity.
     */
    private fun initRTCWindow(rtcWindow: RTCWindow, firstId: String, secondId: String) {
        rtcWindow.firstId = firstId
        rtcWindow.secondId = secondId
        rtcWindow.currentId = firstId
        rtcWindow.listener = this
    }


    /**
     * First stops whatever `preUserId` was showing: the local preview when it is the own id,
     * otherwise that remote view. It then starts `userId` in the given view and tags the view with
     * `userId` plus "0". Passing the same id twice, as the full-screen paths do, restarts that
     * stream in the new view.
     */
    private fun playVideo(
        preUserId: String,
        userId: String,
        txCloudVideoView: TXCloudVideoView
    ) {
        mTrtcCloud?.apply {
            if (preUserId == mUserID) {
                // 停止预览自己的图像
                stopLocalPreview()
            } else {
                // 停止观看预览视频
                stopRemoteView(preUserId)
            }
            if (mUserID == userId) {
                // 修改视频的显示模式，此处是以填充模式显示
                setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
                // 开始预览视频
                // 参数 enableFrontCamera ：指定是否使用前置摄像头。TRUE 表示使用前置摄像头，FALSE 表示使用后置摄像头。
                startLocalPreview(true, txCloudVideoView)
                txCloudVideoView.userId = "$userId" + "0"
            } else {
                // 设置视频的填充模式
                setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
                //  开始显示房间内指定用户（userId）的远程视频画面
                startRemoteView(userId, txCloudVideoView)
                txCloudVideoView.userId = userId + "0"
            }

        }
    }

    override fun initTrtc() {
        // The front camera flag is set before the local video is started below.
        mEnableFrontCamera=true
        mTrtcCloud?.apply {
            Log.d("onMemberEnter ", "onMemberEnter startLocalPreview ")
            //打开音频采集
            enableAudioCapture(true)
            // 开启本地摄像头画面的预览
            startLocalVideo(true, 0)
            var config = TRTCCloudDef.TRTCVideoEncParam().apply {
                //设置视频分辨率
                videoResolution = 112
                //设置视频帧率
                videoFps = 15
                //设置视频码率，单位：KBPS
                videoBitrate = 1200
                //设置视频的适配模式
                videoResolutionMode = 0
            }
            setVideoEncoderParam(config)
        }

    }

    /**
     * Enters the TRTC room as an anchor with the own user id, room id and signature. It then joins
     * the classroom whose `classId` is the same room id. The classroom result is reported only as
     * a toast.
     */
    override fun joinClass() {
        //加入课堂
        val mTICClassroomOption = TICClassroomOption().apply {
            classId = (mRoomId)
        }

        val params = TRTCCloudDef.TRTCParams().apply {
            role = TRTCCloudDef.TRTCRoleAnchor
            sdkAppId = 0 //腾讯云云控台的sdkappid
            userId = mUserID   //使用自己的userId
            roomId = mRoomId
            userSig = mUserSig   //使用自己的
        }

        // 进入房间
        mTrtcCloud?.enterRoom(params, 0)
        //开启课堂能力
        mTicManager?.joinClassroom(mTICClassroomOption, object : TICManager.TICCallback<Any> {
            override fun onSuccess(data: Any?) {
                showToast(this@BaseVideoPlayActivity, "进入课堂成功")
            }

            override fun onError(module: String?, errCode: Int, errMsg: String) {
                if (errCode == 10015) {
                    //房间不存在
                    showToast(this@BaseVideoPlayActivity, "课堂不存在")
                } else {
                    //进入房间失败
                    showToast(this@BaseVideoPlayActivity, "进入课堂失败")
                }
            }
        })
    }

    //根据是否是推送流畅还是拉流流进行画面的处理
    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? {
        // Strips one trailing "0", the suffix `playVideo` adds. For example "1230" becomes "123".
        // A null id skips this step and falls through to the third window. The stripped id is then
        // matched against play list 1, then play list 2, and any other id gets the third window's
        // view.
        var tmpUserId = userId
        if (userId != null) {
            if (userId.endsWith("0", true)) {
                tmpUserId = userId.substring(0, userId.length - 1)
            }
        }
        mPlay1List.indices.forEach {
            if (mPlay1List.contains(tmpUserId)) {
                return rtcWindow1.txCloudVideoView
            }
        }
        mPlay2List.forEach {
            if (mPlay2List.contains(tmpUserId)) {
                return rtcWindow2.txCloudVideoView
            }
        }
        //其他参数流
        return rtcWindow3.txCloudVideoView
    }

    /**
     * Each access looks the fragment up again by container id. The cast throws if that container
     * holds no `RTCWindow`.
     */
    private val rtcWindow1: RTCWindow
        get() = supportFragmentManager.findFragmentById(R.id.container1) as RTCWindow
    private val rtcWindow2: RTCWindow
        get() = supportFragmentManager.findFragmentById(R.id.container2) as RTCWindow

    private val rtcWindow3: RTCWindow
        get() = supportFragmentManager.findFragmentById(R.id.container3) as RTCWindow

    override fun onNetworkQuality(
        localQuality: TRTCCloudDef.TRTCQuality?,
        arrayList: ArrayList<TRTCCloudDef.TRTCQuality?>?
    ) {
    }


    /**
     * Empty or null ids get no view. The peer's suffixed id ("p" arrives as "p0") gets a view only
     * while the third window's `currentId` equals "p0" exactly. `init` sets that window's
     * `currentId` to the own id, so the peer's view is null until it changes. Every other id is
     * mapped through `getTXCloudVideoViewByUserId`.
     */
    override fun onMemberEnter(userId: String?): TXCloudVideoView? {
        Log.d("onMemberEnter ", "onMemberEnter me " + userId + " peer " + mPeerUserId)
        if (userId.isNullOrEmpty()) return null
        if (userId == "${mPeerUserId}0") {
            return if (rtcWindow3.currentId == userId){
                getTXCloudVideoViewByUserId(userId)
            } else {
                null
            }
        }
        //显示一路流
        return getTXCloudVideoViewByUserId(userId)
    }


    override fun onMemberLeave(userId: String?) {
    }

    override fun onBackPressed() {
        // More than three fragments means the large window sits above the three small ones. The
        // super call pops it off the back stack, and only after that does the remembered window
        // take the large window's `currentId` and play it into its own view. With three or fewer
        // fragments the activity finishes.
        val fragmentList = supportFragmentManager.fragments
        if (fragmentList.size > 3) {
            super.onBackPressed()
            rtcWindowPaused?.apply {
                rtcWindowPaused!!.currentId = mLargeWindow.currentId
                val next = rtcWindowPaused!!.currentId
                next?.run {
                    val txCloudVideoView = rtcWindowPaused!!.txCloudVideoView
                    playVideo(this, this, txCloudVideoView)
                }
                rtcWindowPaused = null
            }
        } else {
            finish()
        }

    }

    /**
     * A window's back control goes through the same logic as the system back key.
     */
    override fun onBack() {
        onBackPressed()
    }

    /**
     * The expanded window is remembered and its three ids are copied into the shared large window.
     * That window is then added over `containerLarge` on the back stack, so back removes it.
     */
    override fun onFullScreen(window: RTCWindow) {
        rtcWindowPaused = window
        mLargeWindow.firstId = window.firstId
        mLargeWindow.secondId = window.secondId
        mLargeWindow.currentId = window.currentId
        mLargeWindow.listener = this

        supportFragmentManager.beginTransaction()
            .add(R.id.containerLarge, mLargeWindow)
            .addToBackStack("Large1")
            .commit()
    }

    /**
     * Replays the window's current id into that window's own view. Nothing happens when
     * `currentId` is null.
     */
    override fun onFullScreenVideoPlay(window: RTCWindow) {
        window.currentId?.let {
            val txCloudVideoView = window.txCloudVideoView
            playVideo(it, it, txCloudVideoView)
        }
    }

    /**
     * `next` is the id `currentId` does not hold. Example: first "A", second "B", current "A"
     * gives next "B", so `playVideo("B", "A", view)` stops "B" and starts "A" in this view.
     * `currentId` is not changed here.
     */
    override fun onVideoSwitch(window: RTCWindow) {
        window.apply {
            currentId?.let {
                val next = if (it == firstId) secondId else firstId
                next?.also { id ->
                    val txCloudVideoView = window.txCloudVideoView
                    playVideo(id, it, txCloudVideoView)
                }
            }
        }
    }

}
