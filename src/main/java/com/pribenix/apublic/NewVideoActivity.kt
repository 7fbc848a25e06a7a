/*
 * Full-screen player for the URL passed to launch, using a video view with the library's standard
 * controller. Playback starts in init and follows the activity lifecycle: it pauses in onPause,
 * resumes in onResume and is released in onDestroy. The title bar is hidden.
 */
package com.pribenix.apublic

import android.content.Context
import android.content.Intent
import com.pribenix.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_new_video.*
import xyz.doikki.videocontroller.StandardVideoController

class NewVideoActivity : BaseActivity(R.layout.activity_new_video) {

    override fun initTitleBar() {
        supportActionBar?.hide()
    }

    override fun init() {
        val controller = StandardVideoController(this)
        controller.addDefaultControlComponent("", false)
        videoView.setVideoController(controller)
        // A missing url extra is passed on as an empty string.
        videoView.setUrl(intent.getStringExtra(EXTRA_URL) ?: "")
        videoView.start()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.release()
    }

    override fun onBackPressed() {
        // The video view gets the first chance at Back; the activity closes only when the view
        // returns false.
        if (!videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun launch(context: Context, url: String) {
            context.startActivity(Intent(context, NewVideoActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
            })
        }
    }
}
