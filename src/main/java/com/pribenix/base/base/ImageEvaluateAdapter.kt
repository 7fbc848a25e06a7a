/*
 * Binds ImageNineBean items to grid cells: Glide loads img_url into every cell, and video_url
 * alone decides whether the play mark shows and answers taps. The listener is optional; with none
 * set, taps on the mark do nothing.
 */
package com.pribenix.base.base

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.base.R
import com.pribenix.base.http.bean.ImageNineBean

/**
 * Evaluation grid: images and video covers; a video tile's play mark reports its position
 * through posBack.
 */
class ImageEvaluateAdapter(layoutResId: Int, data: MutableList<ImageNineBean>) :
    BaseQuickAdapter<ImageNineBean, BaseViewHolder>(layoutResId, data) {

    interface PositionListener {
        fun posBack(pos: Int)
    }

    private var posListener: PositionListener? = null

    fun setPosListener(listener: PositionListener) {
        posListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ImageNineBean) {
        Glide.with(context).load(item.img_url).into(holder.getView<ImageView>(R.id.imgPic))
        val imgPlay = holder.getView<View>(R.id.imgPlay)
        if (item.video_url.isNotEmpty()) {
            imgPlay.visibility = View.VISIBLE
            // Reads the position at tap time, so it follows items that have moved; RecyclerView
            // gives -1 when the position isn't known.
            imgPlay.setOnClickListener { posListener?.posBack(holder.adapterPosition) }
        } else {
            imgPlay.visibility = View.GONE
            // Clears a handler that a recycled video cell left behind.
            imgPlay.setOnClickListener(null)
        }
    }
}
