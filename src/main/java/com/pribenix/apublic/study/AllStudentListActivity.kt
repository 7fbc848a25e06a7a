/*
 * Fills the shared ScreenListActivity row with one LessonSearchBean per student: the name, the
 * product, and the remaining over the total lesson hours, so 3 left of 10 reads 3/10. loadList
 * gives the base class the reply's code, msg and data as a Triple.
 */
package com.pribenix.apublic.study

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.ScreenListActivity
import com.pribenix.base.getLessonSearchData
import com.pribenix.base.http.bean.LessonSearchBean

/**
 * The students of this teacher's lessons.
 */
class AllStudentListActivity : ScreenListActivity<LessonSearchBean>("学员列表") {

    override fun convertItem(holder: BaseViewHolder, item: LessonSearchBean) {
        holder.setText(R.id.tvItemTitle, item.student_name)
        holder.setText(R.id.tvItemContent, item.product_name)
        holder.setText(R.id.tvItemExtra, "剩余课时：${item.lesson_left}/${item.lesson_sum}")
    }

    override suspend fun loadList() = mViewModel.getLessonSearchData().run { Triple(code, msg, data) }
}
