/*
 * A classroom camera screen whose joinClass does nothing, so no room is entered.
 */
package com.pribenix.live

/**
 * 摄像头：只预览自己的摄像头画面，不进入房间
 */
class CameraMainActivity : CameraVideoPlayActivity() {
    override fun joinClass() {
    }
}
