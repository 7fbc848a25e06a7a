/*
 * Binds each upload-grid entry by reading img_url, isShowDelete and video_url independently, so
 * delete and play marks do not depend on each other.
 */
package com.pribenix.base.sheet

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.base.R
import com.pribenix.base.http.bean.ImageNineBean

/**
 * Upload grid: an entry without img_url is the add tile; uploaded entries show a delete button
 * (child click R.id.imgDelete), videos a play mark.
 */
class ImageNineAdapter(layoutResId: Int, data: MutableList<ImageNineBean>) :
    BaseQuickAdapter<ImageNineBean, BaseViewHolder>(layoutResId, data) {

    init {
        // Registers imgDelete so that the child-click listener set by the owner receives delete
        // taps.
        addChildClickViewIds(R.id.imgDelete)
    }

    override fun convert(holder: BaseViewHolder, item: ImageNineBean) {
        val imgPic = holder.getView<ImageView>(R.id.imgPic)
        if (item.img_url.isEmpty()) {
            // Clearing first stops an earlier Glide load in a recycled holder from overwriting the
            // add icon.
            Glide.with(context).clear(imgPic)
            imgPic.setImageResource(R.drawable.base_ic_upload_add)
        } else {
            Glide.with(context).load(item.img_url).into(imgPic)
        }
        // Delete visibility follows isShowDelete alone, not whether img_url is set.
        holder.getView<View>(R.id.imgDelete).visibility =
            if (item.isShowDelete) View.VISIBLE else View.GONE
        // The play mark shows whenever video_url is non-empty, on top of whatever image is loaded.
        holder.getView<View>(R.id.imgPlay).visibility =
            if (item.video_url.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
