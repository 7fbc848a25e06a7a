/*
 * Status bar helpers for activities; getStatusBarHeight supplies the extra top padding that
 * setTransparentStatusBar adds to its view.
 */
package com.pribenix.apublic.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object AlexStatusBarUtils {

    /**
     * 状态栏透明；传入 view（如标题栏）时内容延伸到状态栏下，view 向下留出状态栏的高度
     */
    @JvmStatic
    fun setTransparentStatusBar(activity: Activity, view: View?) {
        val window = activity.window
        // The translucent flag has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
        // transparent statusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        view?.let {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // The height is added to the existing top padding, so calling this twice on the same
            // view doubles the offset.
            it.setPadding(it.paddingLeft, it.paddingTop + getStatusBarHeight(activity), it.paddingRight, it.paddingBottom)
        }
    }

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the system has no such dimen, in which case no padding is added.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
