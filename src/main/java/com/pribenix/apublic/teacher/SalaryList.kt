/*
 * Renders each SalaryBean in the shared ScreenListActivity row as the month, the amount with a yen
 * sign, and the status followed by the remarks. loadList returns the reply's code, msg and data as
 * a Triple for the base class.
 */
package com.pribenix.apublic.teacher

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.ScreenListActivity
import com.pribenix.base.bean.SalaryBean
import com.pribenix.base.getSalaryListData

/**
 * The teacher's salary sheets.
 */
class SalaryList : ScreenListActivity<SalaryBean>("工资单") {

    override fun convertItem(holder: BaseViewHolder, item: SalaryBean) {
        holder.setText(R.id.tvItemTitle, item.salary_month)
        holder.setText(R.id.tvItemContent, "¥${item.salary_money}")
        holder.setText(R.id.tvItemExtra, "${item.salary_status_name} ${item.salary_remarks}")
    }

    override suspend fun loadList() = mViewModel.getSalaryListData().run { Triple(code, msg, data) }
}
