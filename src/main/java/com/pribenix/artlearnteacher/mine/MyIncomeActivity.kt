/*
 * Lists SalaryRecordBean rows: init wires the back arrow, the title and the RecyclerView, then
 * fetches the records once through getSalaryRecordListData on Dispatchers.IO. A "0" code fills the
 * adapter and shows tvIncomeEmpty only for a null or empty list; any other code toasts msg, and an
 * exception is only printed.
 */
package com.pribenix.artlearnteacher.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.artlearnteacher.R
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.SalaryRecordBean
import com.pribenix.base.getSalaryRecordListData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyIncomeActivity : BaseActivity(R.layout.activity_my_income) {
    private val mViewModel: BViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }

    private val adapter = object : BaseQuickAdapter<SalaryRecordBean, BaseViewHolder>(R.layout.item_my_income) {
        override fun convert(holder: BaseViewHolder, item: SalaryRecordBean) {
            // Money gets a ￥ prefix, so record_money "120" shows as ￥120; the name line joins
            // product and student with one space.
            holder.setText(R.id.tvIncomeMoney, "￥${item.record_money}")
                .setText(R.id.tvIncomeTime, item.record_time)
                .setText(R.id.tvIncomeName, "${item.product_name} ${item.student_name}")
                .setText(R.id.tvIncomeRemarks, item.record_remarks)
        }
    }

    override fun initTitleBar() {
        // With the action bar hidden, imgBack and tvTitle in the layout take its place.
        supportActionBar?.hide()
    }

    override fun init() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "我的收入"
        findViewById<RecyclerView>(R.id.rvIncome).run {
            layoutManager = LinearLayoutManager(this@MyIncomeActivity)
            adapter = this@MyIncomeActivity.adapter
        }
        // Launched in the view model's scope, so the request is cancelled when the view model is
        // cleared, not when this activity merely stops.
        mViewModel.viewModelScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) { mViewModel.getSalaryRecordListData() }
                if ("0" == bean.code) {
                    adapter.setList(bean.data)
                    findViewById<TextView>(R.id.tvIncomeEmpty).visibility =
                        if (bean.data.isNullOrEmpty()) View.VISIBLE else View.GONE
                } else {
                    Utils.showToast(this@MyIncomeActivity, bean.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
