/*
 * Plays one video in the layout's player view and runs that player alongside the activity
 * lifecycle: resumed, paused and released as the activity is. `init` gives the player its URL and
 * a standard controller. The back key goes to the player first. `initTitleBar` hides the action
 * bar and sets status bar flags, then calls `transportStatus`. `transportStatus` uses
 * `isHaveNavigationBar` to decide whether the navigation bar is made translucent as well.
 */
package com.pribenix.apublic.teacher

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import xyz.doikki.videocontroller.StandardVideoController
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_test_video.*

class TestVidePlayerlActivity : BaseActivity(R.layout.activity_test_video) {
    override fun initTitleBar() {
        supportActionBar?.hide()
        // Assigning `systemUiVisibility` replaces every visibility flag set before, so only the
        // light status bar flag remains on this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this@TestVidePlayerlActivity, R.color.transparent)
        }
        // This runs after either branch, so the translucent status flag is added on top of the
        // settings above.
        transportStatus(this@TestVidePlayerlActivity)
    }

    override fun onResume() {
        super.onResume()
        // The player is resumed and paused with the activity, so playback stops while the screen
        // is in the background.
        ivCourseVideo.resume()
    }

    override fun onPause() {
        super.onPause()
        ivCourseVideo.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released once the activity is destroyed, and it must not be used after
        // this.
        ivCourseVideo.release()
    }

    override fun onBackPressed() {
        // 播放器未处理返回键（如退出全屏）时才关闭页面
        if (!ivCourseVideo.onBackPressed()){
            super.onBackPressed()
        }
    }

    override fun init() {
        ivCourseVideo.setUrl("https://stream7.iqilu.com/10339/upload_transcode/202002/18/20200218093206z8V1JuPlpe.mp4")
        val controller = StandardVideoController(this@TestVidePlayerlActivity)
        controller.addDefaultControlComponent("教师介绍",false)
        ivCourseVideo.setVideoController(controller)
    }

    // Starts from the framework's `config_showNavigationBar` resource, or false when that resource
    // id is not found. It then reads the `qemu.hw.mainkeys` system property through reflection.
    // "1" forces false, "0" forces true, and any other value keeps the resource result. Example:
    // resource true, property "1" gives false. If the reflective call throws, the resource result
    // is returned unchanged.
    fun isHaveNavigationBar(context: Context): Boolean {
        val resources = context.resources
        var id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        var hasNav = if (id > 0) {
            resources.getBoolean(id)
        } else false
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride) {
                hasNav = false
            } else if ("0" == navBarOverride) {
                hasNav = true
            }
        } catch (e: Exception) {
        }

        return hasNav
    }

    // On KitKat and above the status bar is always made translucent. The navigation bar is made
    // translucent only when `isHaveNavigationBar` reports none.
    fun transportStatus(context: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (!isHaveNavigationBar(context)) {
                context.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        }

    }
}
