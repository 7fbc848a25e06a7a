package com.pribenix.apublic.study

import android.app.Activity
import android.view.View
import android.widget.PopupWindow

/**
 * Puts the window back to full opacity once the popup shown over anchor is dismissed.
 */
internal class PopupDismissListener(
    private val popup: PopupWindow,
    private val activity: Activity,
    private val anchor: View
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        val lp = activity.window.attributes
        lp.alpha = 1f
        activity.window.attributes = lp
    }
}
