/*
 * Device check screen: it shows the current network state at start and on each tap of the network
 * button, and its other buttons open the camera and video player test screens. The title bar's
 * back button closes it.
 */
package com.pribenix.apublic.check

import android.content.Context
import android.content.Intent

import com.pribenix.apublic.R
import com.pribenix.apublic.teacher.TestVidePlayerlActivity
import com.pribenix.apublic.utils.NetUtils
import com.pribenix.base.activity.BaseActivity
import com.pribenix.live.CameraMainActivity

import kotlinx.android.synthetic.main.activity_check_main.*
import kotlinx.android.synthetic.main.title_bar_screens.*

class CheckMainActivity : BaseActivity(R.layout.activity_check_main) {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, CheckMainActivity::class.java))
        }
    }

    override fun init() {
        tvTitle.text = "设备检测"
        imgBack.setOnClickListener { finish() }
        btnCheckNet.setOnClickListener { showNetState() }
        btnCheckCamera.setOnClickListener {
            startActivity(Intent(this, CameraMainActivity::class.java))
        }
        btnCheckVideo.setOnClickListener {
            startActivity(Intent(this, TestVidePlayerlActivity::class.java))
        }
        showNetState()
    }

    private fun showNetState() {
        // Reads the state from NetUtils again on each call, so a retap reflects any change since
        // the screen opened.
        tvNetState.text = "当前网络：${NetUtils.getNetworkState(this)}"
    }
}
