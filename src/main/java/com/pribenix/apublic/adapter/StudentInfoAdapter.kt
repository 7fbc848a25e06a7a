package com.pribenix.apublic.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.Lesson

/**
 * A student's lessons with the teacher's notes. After setCopy(true) each row shows a copy button,
 * reported through the item child click listener.
 */
class StudentInfoAdapter(
    layoutResId: Int,
    data: MutableList<Lesson>,
    private val activity: Activity
) : BaseQuickAdapter<Lesson, BaseViewHolder>(layoutResId, data) {

    private var canCopy = false

    fun setCopy(copy: Boolean) {
        canCopy = copy
        if (copy) {
            addChildClickViewIds(R.id.tvCopy)
        }
    }

    override fun convert(holder: BaseViewHolder, item: Lesson) {
        holder.setText(R.id.tvTime, item.lesson_time)
            .setText(R.id.tvClassName, item.product_name)
            .setText(R.id.tvTeacher, item.teacher_name)
            .setText(R.id.tvEvaluate, item.lesson_evaluate)
            .setGone(R.id.tvCopy, !canCopy)
    }
}
