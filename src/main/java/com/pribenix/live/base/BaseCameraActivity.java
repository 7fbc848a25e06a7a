/*
 * An abstract activity base that holds classroom session state: own and peer user ids, signature,
 * room and app ids, frame rate, two player id lists and a student list. Subclasses fill the
 * protected fields directly, and the getters and setters expose them under M-prefixed names.
 */
package com.pribenix.live.base;

import com.pribenix.base.activity.BaseActivity;
import com.pribenix.live.PairUser;

import java.util.ArrayList;

/**
 * 课堂信息：自己、对方、签名、房间号、两组播放用户、学生组、应用 id 与视频帧率
 */
public abstract class BaseCameraActivity extends BaseActivity {
    protected String mUserID;
    protected String mPeerUserId;
    protected String mUserSig;
    protected int mRoomId;
    protected int mSdkAppId;
    /**
     * Frame rate defaults to 15 until a subclass overwrites it.
     */
    protected int mVideoFps = 15;
    /**
     * The lists start empty rather than null, so callers can iterate them before any launch data
     * arrives. The getters return these list objects themselves, so changes made through them
     * change this activity's state.
     */
    protected ArrayList<String> mPlay1List = new ArrayList<>();
    protected ArrayList<String> mPlay2List = new ArrayList<>();
    protected ArrayList<PairUser> mStudents = new ArrayList<>();

    public BaseCameraActivity(int layoutResID) {
        super(layoutResID);
    }

    public String getMUserID() {
        return mUserID;
    }

    public void setMUserID(String userID) {
        mUserID = userID;
    }

    public String getMPeerUserId() {
        return mPeerUserId;
    }

    public void setMPeerUserId(String peerUserId) {
        mPeerUserId = peerUserId;
    }

    public String getMUserSig() {
        return mUserSig;
    }

    public void setMUserSig(String userSig) {
        mUserSig = userSig;
    }

    public int getMRoomId() {
        return mRoomId;
    }

    public void setMRoomId(int roomId) {
        mRoomId = roomId;
    }

    public int getMSdkAppId() {
        return mSdkAppId;
    }

    public void setMSdkAppId(int sdkAppId) {
        mSdkAppId = sdkAppId;
    }

    public int getMVideoFps() {
        return mVideoFps;
    }

    public void setMVideoFps(int videoFps) {
        mVideoFps = videoFps;
    }

    public ArrayList<String> getMPlay1List() {
        return mPlay1List;
    }

    public ArrayList<String> getMPlay2List() {
        return mPlay2List;
    }

    /**
     * Unlike the other getters, this one is named without the M prefix.
     */
    public ArrayList<PairUser> getStudents() {
        return mStudents;
    }
}
