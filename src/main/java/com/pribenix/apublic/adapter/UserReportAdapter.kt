/*
 * Fills each lesson row with its time, course name and lesson type name, for any row layout that
 * has tvTime, tvClassName and tvType.
 */
package com.pribenix.apublic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.Lesson

class UserReportAdapter(
    layoutResId: Int,
    data: MutableList<Lesson>
) : BaseQuickAdapter<Lesson, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Lesson) {
        holder.setText(R.id.tvTime, item.lesson_time)
            .setText(R.id.tvClassName, item.product_name)
            .setText(R.id.tvType, item.lesson_type_name)
    }
}
