// Plain stand-in for the Tencent TRTC cloud client (native device code and a cloud service that cannot run
// here). Rooms live in this process: entering a room answers onEnterRoom, and every client in the same room
// is told of the others through onRemoteUserEnterRoom / onRemoteUserLeaveRoom. Views only remember whom they show.
package com.tencent.trtc;

import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {
    private static final Map<Integer, List<TRTCCloud>> sRooms = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;
    private TXCloudVideoView mLocalView;
    private boolean mAudio;

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        exitRoom();
        mParams = params;
        final long start = System.currentTimeMillis();
        List<TRTCCloud> room = sRooms.get(params.roomId);
        if (room == null) {
            room = new ArrayList<>();
            sRooms.put(params.roomId, room);
        }
        final List<TRTCCloud> others = new ArrayList<>(room);
        room.add(this);
        mHandler.post(() -> {
            // Entering always succeeds here and reports the elapsed milliseconds, at least 1. The
            // TRTC client reports a negative error code in this callback when entering fails.
            if (mListener != null) mListener.onEnterRoom(Math.max(1, System.currentTimeMillis() - start));
            for (TRTCCloud other : others) {
                if (mListener != null) mListener.onRemoteUserEnterRoom(other.mParams.userId);
                if (other.mListener != null) other.mListener.onRemoteUserEnterRoom(params.userId);
            }
        });
    }

    public void exitRoom() {
        if (mParams == null) return;
        final String userId = mParams.userId;
        List<TRTCCloud> room = sRooms.get(mParams.roomId);
        room.remove(this);
        if (room.isEmpty()) sRooms.remove(mParams.roomId);
        mParams = null;
        final List<TRTCCloud> others = new ArrayList<>(room);
        mHandler.post(() -> {
            for (TRTCCloud other : others) {
                if (other.mListener != null) other.mListener.onRemoteUserLeaveRoom(userId, 0);
            }
            if (mListener != null) mListener.onExitRoom(0);
        });
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mLocalView = view;
    }

    public void stopLocalPreview() {
        mLocalView = null;
    }

    public void startLocalAudio() {
        mAudio = true;
    }

    public void stopLocalAudio() {
        mAudio = false;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }

    /**
     * These setters do nothing in this stub, whereas TRTC applies the fill mode, rotation and
     * encoder settings to what it renders and sends.
     */
    public void setLocalViewFillMode(int mode) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setRemoteViewRotation(String userId, int rotation) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }
}
