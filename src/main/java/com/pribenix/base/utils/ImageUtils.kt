/*
 * Loads URLs into ImageViews with Glide through one lazily created shared object, either plain,
 * circle-cropped or center-cropped with rounded corners.
 */
package com.pribenix.base.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * 用 Glide 加载网络图片
 */
class ImageUtils private constructor() {

    companion object {
        /**
         * Java sees this getter as instance() and also has getInstance(); both return the same
         * lazily built object.
         */
        @get:JvmName("instance")
        val instance: ImageUtils by lazy { ImageUtils() }

        @JvmStatic
        fun getInstance(): ImageUtils = instance
    }

    fun displayImage(imageView: ImageView, url: String?) {
        Glide.with(imageView.context).load(url).into(imageView)
    }

    fun displayCircleImage(imageView: ImageView, url: String?, placeholder: Int = 0) {
        var options = RequestOptions.circleCropTransform()
        // A placeholder of 0 means none. Any other value is also used as the error image.
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder)
        }
        Glide.with(imageView.context).load(url).apply(options).into(imageView)
    }

    fun displayRoundImageDP(imageView: ImageView, url: String?, dp: Int) {
        // Converts dp to pixels using screen density, with a minimum of 1. For example, 8 dp at
        // density 2.75 gives 22 px.
        val px = (dp * imageView.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        Glide.with(imageView.context).load(url).transform(CenterCrop(), RoundedCorners(px)).into(imageView)
    }
}
