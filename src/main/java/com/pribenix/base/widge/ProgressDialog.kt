/*
 * A modal dialog that shows a compression percentage in both a bar and a label.
 */
package com.pribenix.base.widge

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.pribenix.base.R

/**
 * Progress of a video compression, 0..100.
 */
class ProgressDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_progress)
        // Back presses cannot close it; only code can.
        setCancelable(false)
    }

    override fun hide() {
        // hide() dismisses the dialog instead of just hiding its window.
        dismiss()
    }

    fun setProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progressBar).progress = progress
        findViewById<TextView>(R.id.tvProgress).text = "压缩中 $progress%"
    }
}
