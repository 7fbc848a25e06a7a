/*
 * Fills in the base camera activity for a classroom camera. initTrtc turns on audio capture, sets
 * the encoder with the launch frame rate and fixed bitrate, and starts the local preview in fill
 * mode. joinClass enters the classroom. Only the local user's id maps to a view, so member enter
 * and leave events and network quality have no effect here.
 */
package com.pribenix.live

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.pribenix.live.base.BaseVideoPlayCameraActivity

/**
 * 教室摄像头：进入教室房间，推送并预览自己的摄像头画面
 */
open class CameraVideoPlayActivity : BaseVideoPlayCameraActivity(R.layout.activity_camera_video_play) {

    override fun init() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        super.init()
    }

    override fun initTrtc() {
        enableAudioCapture(true)
        mTrtcCloud?.setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam().apply {
            videoResolution = 112
            videoFps = mVideoFps
            videoBitrate = 1200
            videoResolutionMode = 0
        })
        // Fill mode crops the preview so it covers the whole view without borders.
        startLocalVideo(true, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
    }

    override fun joinClass() {
        enterClassroom()
    }

    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? =
        if (userId == mUserID) findViewById(R.id.videoView) else null

    /**
     * Entering members get no view on this screen.
     */
    override fun onMemberEnter(userId: String?): TXCloudVideoView? = null

    override fun onMemberLeave(userId: String?) {
    }

    override fun onNetworkQuality(
        localQuality: TRTCCloudDef.TRTCQuality?,
        remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?
    ) {
    }

    companion object {
        /**
         * Packs the user, signature, room, app id and frame rate as extras under the string keys
         * shown, for the base activity.
         */
        fun launch(context: Context, userId: String?, userSig: String?, roomId: Int, sdkAppId: Int, videoFps: Int) {
            val intent = Intent(context, CameraVideoPlayActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("USER_SIG", userSig)
            intent.putExtra("USER_ROOM", roomId)
            intent.putExtra("SDK_APP_ID", sdkAppId)
            intent.putExtra("VIDEO_FPS", videoFps)
            context.startActivity(intent)
        }
    }
}
