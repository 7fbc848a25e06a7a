/*
 * A classroom video activity base. init reads the launch extras, builds the TRTC cloud with a
 * listener, creates the TIC manager, and then calls the subclass hooks initTrtc and joinClass.
 * Remote users entering the room are offered to onMemberEnter, and their stream is drawn into
 * whatever view it returns; users who leave have their stream stopped and are passed to
 * onMemberLeave. Member and view ids carry a trailing "0" after the TRTC user id, while TRTC calls
 * use the bare id. enterClassroom joins the TRTC room as anchor and the TIC classroom under the
 * same number, and onDestroy exits the room.
 */
package com.pribenix.live.base;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.pribenix.live.core.TICClassroomOption;
import com.pribenix.live.core.TICManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 课堂视频页：读取启动参数，创建 TRTC 与课堂服务，进入房间后把进入房间的远端用户交给 onMemberEnter 给出的窗口。
 * 窗口上的用户 id 为 用户id + "0"。
 */
public abstract class BaseVideoPlayCameraActivity extends BaseCameraActivity {
    private static final String TAG = "BaseVideoPlayCamera";
    protected TRTCCloud mTrtcCloud;
    protected TICManager mTicManager;
    protected boolean mEnableFrontCamera = true;

    public BaseVideoPlayCameraActivity(int layoutResID) {
        super(layoutResID);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        mUserID = intent.getStringExtra("USER_ID");
        mPeerUserId = intent.getStringExtra("PEER_USER_ID");
        mUserSig = intent.getStringExtra("USER_SIG");
        // Missing room and app ids fall back to 0, and a missing frame rate falls back to 15.
        mRoomId = intent.getIntExtra("USER_ROOM", 0);
        mSdkAppId = intent.getIntExtra("SDK_APP_ID", 0);
        mVideoFps = intent.getIntExtra("VIDEO_FPS", 15);
        String[] play1 = intent.getStringArrayExtra("PLAYER_STUDENT_ROOM");
        // An absent array keeps the empty list from the base class. A present one is copied into a
        // fresh resizable list, since Arrays.asList alone is fixed-size.
        if (play1 != null) mPlay1List = new ArrayList<>(Arrays.asList(play1));
        String[] play2 = intent.getStringArrayExtra("PLAYER_TEACHER_ROOM");
        if (play2 != null) mPlay2List = new ArrayList<>(Arrays.asList(play2));

        mTrtcCloud = new TRTCCloud();
        // The listener is set before initTrtc and joinClass run, so room events they cause reach
        // these handlers.
        mTrtcCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                Log.d(TAG, "onEnterRoom " + result);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                // Example: remote user 42 is offered as "420". A null view means no window takes
                // this user, and the stream is not started.
                TXCloudVideoView view = onMemberEnter(userId + "0");
                if (view != null) {
                    mTrtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    mTrtcCloud.startRemoteView(userId, view);
                    view.setUserId(userId + "0");
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                // The stream is stopped with the bare id before the subclass hears of the leave
                // under the suffixed id.
                mTrtcCloud.stopRemoteView(userId);
                onMemberLeave(userId + "0");
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
                BaseVideoPlayCameraActivity.this.onNetworkQuality(localQuality, remoteQuality);
            }
        });
        // initTrtc and joinClass run only after both mTrtcCloud and mTicManager exist, so
        // subclasses may use either.
        mTicManager = new TICManager();
        initTrtc();
        joinClass();
    }

    protected abstract void initTrtc();

    protected abstract void joinClass();

    public abstract TXCloudVideoView getTXCloudVideoViewByUserId(String userId);

    public abstract TXCloudVideoView onMemberEnter(String userId);

    public abstract void onMemberLeave(String userId);

    public abstract void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    /**
     * Does nothing by default; subclasses override it to receive custom messages.
     */
    public void onTICRecvCustomMessage(String fromUserId, byte[] data) {
    }

    /**
     * 打开/关闭音频采集
     */
    public void enableAudioCapture(boolean enable) {
        if (enable) {
            mTrtcCloud.startLocalAudio();
        } else {
            mTrtcCloud.stopLocalAudio();
        }
    }

    /**
     * 在自己的窗口预览本地摄像头
     */
    public void startLocalVideo(boolean frontCamera, int fillMode) {
        // The camera choice is kept even when no view is found, and later playUser calls that show
        // the local user reuse it.
        mEnableFrontCamera = frontCamera;
        // The subclass must map mUserID to a view; with none, the preview does not start.
        TXCloudVideoView view = getTXCloudVideoViewByUserId(mUserID);
        if (view != null) {
            mTrtcCloud.setLocalViewFillMode(fillMode);
            mTrtcCloud.startLocalPreview(frontCamera, view);
            view.setUserId(mUserID + "0");
        }
    }

    /**
     * 停止 preUserId 的画面，在 view 上显示 userId（自己为本地预览）
     */
    protected void playUser(String preUserId, String userId, TXCloudVideoView view) {
        // A null preUserId means the view held no stream before. Otherwise the old stream is
        // stopped, as the local preview when it was our own id.
        if (preUserId != null) {
            if (preUserId.equals(mUserID)) {
                mTrtcCloud.stopLocalPreview();
            } else {
                mTrtcCloud.stopRemoteView(preUserId);
            }
        }
        // userId must not be null. Our own id shows the local camera with the side last chosen in
        // startLocalVideo, front by default.
        if (userId.equals(mUserID)) {
            mTrtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            mTrtcCloud.startLocalPreview(mEnableFrontCamera, view);
        } else {
            mTrtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            mTrtcCloud.startRemoteView(userId, view);
        }
        // Tags the view with the suffixed id, matching the ids used in the member callbacks.
        view.setUserId(userId + "0");
    }

    /**
     * 进入房间并加入课堂
     */
    protected void enterClassroom() {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        // Joining as anchor lets this user publish as well as watch.
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        params.sdkAppId = mSdkAppId;
        params.userId = mUserID;
        params.roomId = mRoomId;
        params.userSig = mUserSig;
        // The room-entry result arrives later in onEnterRoom, which only logs it. The classroom
        // join below starts without waiting for it.
        mTrtcCloud.enterRoom(params, 0);
        TICClassroomOption option = new TICClassroomOption();
        // The TIC class id reuses the TRTC room number.
        option.setClassId(mRoomId);
        mTicManager.joinClassroom(option, new TICManager.TICCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(BaseVideoPlayCameraActivity.this, "进入课堂成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Error code 10015 is shown as "classroom does not exist"; every other error gets
                // the generic join-failure text.
                Toast.makeText(BaseVideoPlayCameraActivity.this,
                        errCode == 10015 ? "课堂不存在" : "进入课堂失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before init has built mTrtcCloud.
        if (mTrtcCloud != null) mTrtcCloud.exitRoom();
    }
}
