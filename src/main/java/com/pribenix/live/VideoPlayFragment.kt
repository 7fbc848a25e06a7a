/*
 * A simpler video window on the same layout that handles back itself by forwarding it to the
 * activity's back press. In containerLarge it hides the switch and enlarge buttons and asks a
 * hosting VideoPlayActivity to start playback. Under any other activity, the safe cast yields null
 * and that request is skipped.
 */
package com.pribenix.live

import android.view.View
import android.widget.ImageView
import com.tencent.rtmp.ui.TXCloudVideoView
import com.pribenix.base.fragment.BaseFragment

/**
 * 视频窗口；放大窗口（containerLarge）显示时播放选中的视频
 */
class VideoPlayFragment : BaseFragment(R.layout.layout_rtc_window) {
    lateinit var txCloudVideoView: TXCloudVideoView

    override fun init() {
        val root = requireView()
        txCloudVideoView = root.findViewById(R.id.txCloudVideoView)
        root.findViewById<ImageView>(R.id.ivBack).setOnClickListener { requireActivity().onBackPressed() }
        if (id == R.id.containerLarge) {
            root.findViewById<ImageView>(R.id.ivChange).visibility = View.GONE
            root.findViewById<ImageView>(R.id.ivLarge).visibility = View.GONE
            (activity as? VideoPlayActivity)?.showVideoPlay()
        }
    }

    companion object {
        fun newInstance() = VideoPlayFragment()
    }
}
