/*
 * Shows and dismisses one shared loading dialog with an optional message. It holds at most one
 * dialog at a time, because each show first dismisses the previous one.
 */
package com.pribenix.component

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView

object ZLLoading {
    private var dialog: Dialog? = null

    fun showDialog(context: Context?, msg: String, cancelable: Boolean) {
        if (context == null) {
            return
        }
        // Closing any current dialog first means repeated calls never stack dialogs.
        hideDialog()
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.dialog_zl_loading)
            findViewById<TextView>(R.id.tvLoadingMsg).run {
                text = msg
                // An empty message hides the text view and leaves the rest of the layout.
                visibility = if (msg.isEmpty()) View.GONE else View.VISIBLE
            }
            setCancelable(cancelable)
            // Outside touches never close it; the back key closes it only when cancelable is true.
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    fun hideDialog() {
        // An error from dismiss is logged, and the reference is cleared either way.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dialog = null
    }
}
