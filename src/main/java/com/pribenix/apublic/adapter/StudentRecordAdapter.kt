/*
 * Binds each student of a lesson to a row: round avatar, name, leave and evaluation status, and a
 * check box whose image follows isSelected. Tapping the box flips isSelected on the item itself
 * and redraws that row, so the selection lives in the data list and survives scrolling.
 */
package com.pribenix.apublic.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.LessonDetails
import com.pribenix.base.utils.ImageUtils

/**
 * The students of a group lesson. With showCheck, each row has a box that flips the student's
 * isSelected.
 */
class StudentRecordAdapter(
    layoutResId: Int,
    data: MutableList<LessonDetails>,
    private val showCheck: Boolean
) : BaseQuickAdapter<LessonDetails, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: LessonDetails) {
        ImageUtils.getInstance()!!.displayCircleImage(
            holder.getView(R.id.imgHead),
            item.user_img_url,
            R.mipmap.ui_head_student
        )
        holder.setText(R.id.tvName, item.user_name)
            .setText(R.id.tvStatus, item.leave_status_name)
            .setText(R.id.tvEvaluate, item.evaluate_status_name)
            .setGone(R.id.imgCheck, !showCheck)
            .setImageResource(
                R.id.imgCheck,
                if (item.isSelected) R.mipmap.discount_selected else R.mipmap.discount_normal
            )
        // The listener is set again on every bind, so a recycled holder acts on the item it now
        // shows.
        holder.getView<ImageView>(R.id.imgCheck).setOnClickListener {
            item.isSelected = !item.isSelected
            notifyItemChanged(holder.layoutPosition)
        }
    }
}
