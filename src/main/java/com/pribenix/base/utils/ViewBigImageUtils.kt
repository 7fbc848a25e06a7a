/*
 * Shows one image from a list full screen on a black dialog, which closes when tapped.
 */
package com.pribenix.base.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 全屏查看大图，点击关闭
 */
object ViewBigImageUtils {

    @JvmStatic
    fun displayBigImages(activity: Activity, urls: List<String>, position: Int) {
        // An out-of-range position shows nothing; on an empty list, every position is out of
        // range.
        if (position !in urls.indices) {
            return
        }
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val imageView = ImageView(activity).apply {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // The image fills the whole dialog, so a tap anywhere dismisses it.
            setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(
            imageView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // The load is tied to the activity, so Glide stops it with that activity's lifecycle.
        Glide.with(activity).load(urls[position]).into(imageView)
        dialog.show()
    }
}
