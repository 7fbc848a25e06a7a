/*
 * A fragment that shows one video view with back, switch and enlarge buttons, and passes each
 * button press to the listener instead of acting on it. Switching first flips currentId between
 * firstId and secondId, then tells the listener, which does the actual playback. When the fragment
 * sits in containerLarge, its enlarge button is hidden.
 */
package com.pribenix.live

import android.view.View
import android.widget.ImageView
import com.tencent.rtmp.ui.TXCloudVideoView
import com.pribenix.base.fragment.BaseFragment

/**
 * 视频小窗口：在 firstId 与 secondId 两路视频间切换，可放大到全屏。
 * 放在 containerLarge 里的窗口即全屏窗口，显示时播放 currentId。
 */
class RTCWindow : BaseFragment(R.layout.layout_rtc_window) {
    var firstId: String? = null
    var secondId: String? = null
    var currentId: String? = null
    var listener: RTCWindowListener? = null
    lateinit var txCloudVideoView: TXCloudVideoView
    private var mShowBack = false

    override fun init() {
        val root = requireView()
        txCloudVideoView = root.findViewById(R.id.txCloudVideoView)
        root.findViewById<ImageView>(R.id.ivBack).setOnClickListener { listener?.onBack() }
        root.findViewById<ImageView>(R.id.ivChange).setOnClickListener {
            // Any currentId other than firstId, such as null when firstId is set, moves to
            // firstId.
            currentId = if (currentId == firstId) secondId else firstId
            listener?.onVideoSwitch(this)
        }
        root.findViewById<ImageView>(R.id.ivLarge).setOnClickListener { listener?.onFullScreen(this) }
        if (id == R.id.containerLarge) {
            root.findViewById<ImageView>(R.id.ivLarge).visibility = View.GONE
        }
        // Reapplies a back-button choice made by showBack before the view existed, since showBack
        // could then only store the flag.
        showBack(mShowBack)
        // The listener is asked to start playback on every init, not only for the large container.
        listener?.onFullScreenVideoPlay(this)
    }

    fun showBack(show: Boolean) {
        mShowBack = show
        view?.findViewById<ImageView>(R.id.ivBack)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance() = RTCWindow()
    }
}
