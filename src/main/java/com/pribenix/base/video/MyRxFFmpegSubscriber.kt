package com.pribenix.base.video

import com.pribenix.base.file.WriteFileFragment
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.lang.ref.WeakReference

/**
 * Reports a compression run to the fragment that started it: 1 with the run's output path when
 * finished, 2 with the message on error, and the progress in between.
 */
class MyRxFFmpegSubscriber(fragment: WriteFileFragment, private val outputUrl: String) : RxFFmpegSubscriber() {
    private val mWeakReference = WeakReference(fragment)

    override fun onFinish() {
        mWeakReference.get()?.cancelProgressDialog(1, "", outputUrl)
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        mWeakReference.get()?.setProgressDialog(progress, progressTime)
    }

    override fun onCancel() {
        mWeakReference.get()?.cancelProgressDialog(0, "")
    }

    override fun onError(message: String) {
        mWeakReference.get()?.cancelProgressDialog(2, message)
    }
}
