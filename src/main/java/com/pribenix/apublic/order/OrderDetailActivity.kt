/*
 * Shows one order whose id arrives in the order_id extra. init loads it from ProjectData on the IO
 * dispatcher inside the BViewModel's scope, then showOrder fills the header texts and adds one
 * LessonView per product. A reply code other than "0" toasts the server message, and any exception
 * toasts its text.
 */
package com.pribenix.apublic.order

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.MyOrderBean
import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils

import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.android.synthetic.main.title_bar_screens.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderDetailActivity : BaseActivity(R.layout.activity_order_detail) {

    companion object {
        fun launch(context: Context, id: String) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("order_id", id)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun init() {
        tvTitle.text = "订单详情"
        imgBack.setOnClickListener { finish() }
        // viewModelScope runs on the main thread, so after withContext returns the reply is
        // handled where views can be touched; the scope is cancelled only when the ViewModel is
        // cleared.
        mViewModel.viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ProjectData.getOrderDetail(intent.getStringExtra("order_id"))
                }
                if ("0" == response.code) {
                    response.data?.let { showOrder(it) }
                } else {
                    Utils.showToast(this@OrderDetailActivity, response.msg)
                }
            } catch (e: Exception) {
                Utils.showToast(this@OrderDetailActivity, e.toString())
            }
        }
    }

    private fun showOrder(order: MyOrderBean) {
        tvOrderNo.text = "订单号：${order.order_no}"
        tvOrderStatus.text = order.order_status_name
        tvOrderStudent.text = "学员：${order.student_name}"
        tvOrderTime.text = "下单时间：${order.order_time}"
        tvOrderMoney.text = "¥${order.order_money}"
        // Clearing first keeps products from piling up if showOrder runs more than once.
        llOrderProducts.removeAllViews()
        order.product_list.forEach {
            llOrderProducts.addView(LessonView(this, product = it, count = it.product_count))
        }
    }
}
