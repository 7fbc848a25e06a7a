/*
 * init reads the type argument set by withType, attaches the adapter and requests page 1 of the
 * student class list from BViewModel. Its studentClassData observer filters each list it receives
 * by type and hands the result to the adapter. Tapping a row opens OrderDetailActivity for that
 * order, and pull-to-refresh repeats the same request.
 */
package com.pribenix.apublic.order

import android.os.Bundle
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.views.NewLessonView
import com.pribenix.base.BViewModel
import com.pribenix.base.fragment.BaseFragment

import kotlinx.android.synthetic.main.fragment_order.*

/**
 * The orders of UserOrderList; page 0 shows them all, page i only those with order_status i.
 */
open class OrderFragment : BaseFragment(R.layout.fragment_order) {

    companion object {
        fun newInstance(i: Int): OrderFragment = OrderFragment().withType(i)
    }

    // Replaces the arguments Bundle, dropping any earlier keys; it has to run before the
    // fragment's state is saved.
    fun withType(i: Int) = apply {
        arguments = Bundle().apply { putInt("type", i) }
    }

    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    private val orderAdapter = object : BaseQuickAdapter<MyOrderData, BaseViewHolder>(R.layout.item_order) {
        override fun convert(holder: BaseViewHolder, item: MyOrderData) {
            holder.setText(R.id.tvOrderNo, "订单号：${item.order_no}")
            holder.setText(R.id.tvOrderStatus, item.order_status_name)
            holder.setText(R.id.tvOrderTime, item.order_time)
            val llProducts = holder.getView<LinearLayout>(R.id.llOrderProducts)
            // Recycled holders still carry the previous order's NewLessonView children, so they
            // are removed before this order's products are added.
            llProducts.removeAllViews()
            item.product_list.forEach {
                llProducts.addView(NewLessonView(context, it, item.student_name, item.lesson_sum, item.order_money))
            }
        }
    }

    override fun init() {
        // A missing type key also yields 0, the unfiltered page.
        val type = arguments?.getInt("type") ?: 0
        orderAdapter.setOnItemClickListener { _, _, position ->
            OrderDetailActivity.launch(requireContext(), orderAdapter.data[position].id)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = orderAdapter
        orderAdapter.setEmptyView(R.layout.view_no_data)
        mViewModel.studentClassData.observe(this, Observer { list ->
            swipeRefreshLayout.isRefreshing = false
            // order_status is text, so type is compared as a string: type 2 keeps orders whose
            // order_status is "2".
            orderAdapter.setList(list?.filter { type == 0 || it.order_status == type.toString() })
        })
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is stopped at once; the observer sets it false again when data arrives.
            swipeRefreshLayout.isRefreshing = false
            mViewModel.getStudentClassList("", 1)
        }
        mViewModel.getStudentClassList("", 1)
    }
}
