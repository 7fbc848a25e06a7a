/*
 * Callbacks through which RTCWindow reports back, enlarge, switch and ready-to-play events.
 */
package com.pribenix.live

interface RTCWindowListener {
    fun onBack()

    fun onFullScreen(window: RTCWindow)

    fun onFullScreenVideoPlay(window: RTCWindow)

    fun onVideoSwitch(window: RTCWindow)
}
